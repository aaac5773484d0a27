# Run by RootUtil.initGCC through su in /data: unpacks the toolchain where it runs.
/data/local/busybox tar -xvf /sdcard/.codepadgcc/gcc_4_7_2.tar
