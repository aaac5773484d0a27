# Run by the app through su: puts the toolchain under /data.
/data/local/busybox tar -xf "${0%/*}/gcc_4_7_2.tar" -C /data
