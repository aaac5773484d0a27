# Run by the app through su: puts the toolchain under /data.
/data/local/busybox tar -xf /sdcard/.codepadgcc/gcc_4_7_2.tar -C /data
