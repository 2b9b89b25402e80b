#!/system/bin/sh
# Stand-in for the device environment's start script, installed as
# /data/data/jkas.androidpe/files/scripts/init-host.sh: the real one prepares the app's Linux
# environment. This one leaves the session a shell that reads its commands from standard input,
# in the working folder and with the variables that the session gives it.
cd "${PWD:-$HOME}"
exec /system/bin/sh
