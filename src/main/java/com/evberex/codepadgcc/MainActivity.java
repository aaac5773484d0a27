/*
 * On a device where su succeeds, this activity unpacks bundled assets into an app folder and runs
 * root shell commands to install a compiler tree under GCC_PATH, showing progress lines in a
 * scrolling layout. onCreate sets APP_PATH and tests for root. It then either reports an existing
 * install, when conf.ini and the directory are both present, or starts MyThread. The worker thread
 * reaches the UI only through mHandler messages and passes text in the shared field cmdResult.
 * NEWINFO appends that text, and UNZIPFINISHED writes conf.ini and reports whether the directory
 * now exists.
 */
package com.evberex.codepadgcc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MainActivity extends Activity {
    public static final String GCC_TAR = "gcc_4_7_2.tar";

    public static final String GCC_ZIP = "gcc_4_7_2.zip";

    public static final String BUSYBOXZIP = "busybox.zip";
    public static final String BUSYBOX_PATH = "/data/local/busybox";
    public static final String GCC_PATH = "/data/gcc_4_7_2";

    /**
     * Argument vector for RootUtil.execute, which runs busybox rm under su to delete the whole
     * GCC_PATH tree.
     */
    public static final String[] RM_ARGS = { "su", BUSYBOX_PATH, "rm",
            GCC_PATH, "-R" };

    /**
     * Assigned by initEvn in onCreate; the handler, MyThread and RootUtil's static command strings
     * all read it, so it must be set before any of them runs.
     */
    public static String APP_PATH;

    public static String CONF_PATH;

    public static String WORK_SPACE;

    private ScrollView mScrollView;

    private TextView tipView;

    private LinearLayout mLinearLayout;

    private Boolean isRoot = false;
    private Boolean isInstalled = false;
    /**
     * Counts the gcc zip entries seen by MyThread; only counts 1, 4, 7 and so on produce a
     * progress line.
     */
    private int infoCount=0;
    
    /**
     * Written by MyThread and read on the UI thread when NEWINFO is handled; it holds the latest
     * entry name and, at the end, the combined shell output.
     */
    private String cmdResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_main);

	tipView = findViewById(R.id.mEditText);
	// Runs before getRootAhth, because RootUtil's static strings take APP_PATH when that class is
	// first loaded.
	initEvn();
	cmdResult="Fuck";
	mScrollView = findViewById(R.id.mScrollView);
	mLinearLayout = findViewById(R.id.mainLayout);
	isRoot = RootUtil.getRootAhth();
	// The handler is created on the main thread, so handleMessage runs there and may add views;
	// MyThread posts to it from the background thread. COPYFINISHED has no branch and is ignored.
	mHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
		if (msg.what == UNZIPFINISHED) {
		    try {
			// conf.ini is written for every UNZIPFINISHED, including the one sent after a zip
			// failure, so the reported result depends only on whether GCC_PATH is a directory.
			FileUtil.writeFile(MainActivity.APP_PATH + "/conf.ini",
				"gcc:installed" + "\ngcc_path:" + GCC_PATH);
		    } catch (IOException e) {
			e.printStackTrace();
		    }
		    File dir = new File(GCC_PATH);
		    if (dir.isDirectory()) {
			Toast.makeText(getApplicationContext(), "Gcc4.7.2 installed successful!",
				    Toast.LENGTH_LONG).show();
			TextView text=new TextView(MainActivity.this);
			text.setText("Gcc4.7.2 installed successful!");
			text.setTextColor(Color.rgb(244, 244, 244));
		      mLinearLayout.addView(text);
		    } else {
			Toast.makeText(getApplicationContext(), "Gcc4.7.2 install falied!",
				    Toast.LENGTH_LONG).show();
			TextView text=new TextView(MainActivity.this);
			text.setText("Gcc4.7.2 install falied!");
			text.setTextColor(Color.rgb(244, 244, 244));
		      mLinearLayout.addView(text);
		    }

		}
		if(msg.what==NEWINFO){
		    
		    addInfo(cmdResult);
		    // Scrolls by a fixed 450 pixels per update rather than jumping to the bottom.
		    mScrollView.scrollBy(0, 450);
		}

		super.handleMessage(msg);
	    }
	};



	if (isRoot) {
	    File conf = new File(APP_PATH + "/conf.ini");
	    File gcc47 = new File(GCC_PATH);
	    // Installation is skipped only when both the marker file and the directory exist; a
	    // directory without conf.ini leads to a fresh install.
	    if (conf.isFile() && gcc47.isDirectory()) {
		tipView.setText("Gcc installed Successful!\nNow you can run your c\\c++ code with CodePad2."+"\nEmail:author@mail.example");
	    } else {
		tipView.setText("Device rooted..\nInit Gcc.Please wait...\nUnzip Files...");

		// A tree left without conf.ini is removed through su and busybox before the new unpack
		// starts.
		if (gcc47.isDirectory()) {
		    try {
			RootUtil.execute(RM_ARGS, "/");
		    } catch (IOException e) {
			e.printStackTrace();
		    }
		}
		new MyThread().start();

	    }
	} else {
	    this.alert(R.string.root_error);

	}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	return true;
    }

    /**
     * The dialog's OK button dismisses it and finishes the activity, so these messages end the app
     * screen.
     */
    public void alert(int msgId) {
	new AlertDialog.Builder(MainActivity.this)
		.setMessage(msgId)
		.setPositiveButton(R.string.ok,
			new DialogInterface.OnClickListener() {

			    @Override
			    public void onClick(DialogInterface dialog,
				    int which) {
				dialog.dismiss();
				MainActivity.this.finish();

			    }
			}).show();
    }

    /**
     * Runs the install in order: unzip the busybox asset into APP_PATH, copy it to BUSYBOX_PATH
     * and chmod it through su, unzip GCC_ZIP into APP_PATH with progress messages, run cp_gcc.sh
     * as root, chmod the tree, and finally send UNZIPFINISHED.
     */
    public class MyThread extends Thread {
	@Override
	public void run() {
	    Message msgCopyFinish = new Message();

	    Message msgUnzipFinish = new Message();

	    // Each progress update below obtains a fresh Message, since a Message that has already
	    // been sent cannot be queued again.
	    Message msgNewCmdInfo = mHandler.obtainMessage();

	    msgCopyFinish.what = COPYFINISHED;

	    msgUnzipFinish.what = UNZIPFINISHED;
	    
	    msgNewCmdInfo.what = NEWINFO;
	    
	    mHandler.sendMessage(msgCopyFinish);

	    FileUtil
		    .unZip(getApplicationContext(), BUSYBOXZIP,
			    MainActivity.APP_PATH);

	    String CMD = "";

	    System.out.println("CMD:" + CMD);

	    String CAT_COMMOND = "cat " + APP_PATH + "/busybox > "
		    + BUSYBOX_PATH;

	    String CHMOD_COMMOND = "chmod 777 " + BUSYBOX_PATH;

	    String CHMODGCC_COMMOND = "chmod -R 777 " + GCC_PATH;

	    String UNZIP_COMMOND = "sh " + APP_PATH + "/cp_gcc.sh";

	    String[] UNZIP_GCC = { "su", "-c",
		    "'" + BUSYBOX_PATH + " tar -xvf " + APP_PATH + "/"
			    + GCC_TAR + "'" };

	    // A failure of either command is only logged, and the thread still goes on to the gcc
	    // unzip.
	    try {

		CMD = RootUtil.root_cmd(CAT_COMMOND);
		System.out.println("Cat done!" + CMD);
		CMD += RootUtil.root_cmd(CHMOD_COMMOND);
		System.out.println("Chmod busybox done!" + CMD);
	    } catch (IOException e1) {
		e1.printStackTrace();
	    }

	    try {
		InputStream is = getApplicationContext().getAssets().open(
			GCC_ZIP);
		ZipInputStream zin = new ZipInputStream(is);
		ZipEntry ze = null;
		while ((ze = zin.getNextEntry()) != null) {
		    
		    String fileName = ze.getName();
		    Log.v("Decompress", "Unzipping " + ze.getName());
		    infoCount++;
		    cmdResult=fileName;
		    // For entries counted 1 through 7, updates go out at counts 1, 4 and 7.
		    if(infoCount%3==1){
		    msgNewCmdInfo=mHandler.obtainMessage();
		    msgNewCmdInfo.what=NEWINFO;
		    mHandler.sendMessage(msgNewCmdInfo);
		    System.out.println("send: "+cmdResult);}
		    if (ze.isDirectory()) {
			File file = new File(APP_PATH + File.separator
				+ fileName);
			// Returns from run without sending UNZIPFINISHED, so the UI shows no final status in
			// this case.
			if (!file.exists() && !file.mkdir()) {
			    return;
			}
		    } else {
			FileOutputStream fout = new FileOutputStream(APP_PATH
				+ File.separator + fileName);
			byte[] buf = new byte[4096];
			int len = 0;
			while ((len = zin.read(buf)) > 0) {
			    fout.write(buf, 0, len);
			}
			zin.closeEntry();
			fout.close();
		    }
		}
		zin.close();

	    } catch (Exception ex) {
		// A zip error skips the copy script and the chmod but still sends UNZIPFINISHED, so the
		// handler writes conf.ini and checks the directory.
		ex.printStackTrace();
		mHandler.sendMessage(msgUnzipFinish);
		return;
	    }

	    try {
		System.out.println(" try cp gcc!" + CMD);
		CMD += RootUtil.root_cmd(UNZIP_COMMOND);
		

	    } catch (IOException e) {
		e.printStackTrace();

	    }
	    System.out.println("cp gcc done!" + CMD);
	    try {
		CMD += RootUtil.root_cmd(CHMODGCC_COMMOND);
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	    cmdResult=CMD;
	    mHandler.sendMessage(msgUnzipFinish);
	}
    }

    private Handler mHandler;

    public static final int COPYFINISHED = 1;
    public static final int UNZIPFINISHED = 2;
    public static final int QUIT = 3;
    public static final int NEWINFO=4;

    /**
     * Uses a hidden folder on mounted external storage, or otherwise the app's internal files
     * directory; if the folder cannot be created it shows a dialog that closes the activity and
     * returns false.
     */
    private boolean initEvn() {
	if (Environment.MEDIA_MOUNTED.equals(Environment
		.getExternalStorageState())) {
	    APP_PATH = Environment.getExternalStorageDirectory()
		    .getAbsolutePath() + "/.codepadgcc";
	    
	} else {
	    APP_PATH = this.getFilesDir().getAbsolutePath() + "/.codepadgcc";
	}
	File appDir = new File(APP_PATH);
	if (!appDir.isDirectory()) {
	    if (!appDir.mkdir()) {
		this.alert(R.string.can_not_create_temp_path);

		return false;
	    }
	}
	return true;
    }
    
    private void addInfo(String info){

	// Text of 60 or more characters is not shown at all.
	if(info.length()<60){
	
	TextView newInfo=new TextView(this);
	newInfo.setText("unziping: "+info);
	newInfo.setTextColor(Color.rgb(244, 244, 244));
	mLinearLayout.addView(newInfo);}
	
    }

}
