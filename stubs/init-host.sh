#!/system/bin/sh
# Stand-in for the device environment's start script, installed as
# /data/data/jkas.androidpe/files/scripts/init-host.sh: the real one prepares the app's Linux
# environment. This one leaves the session a shell that reads its commands from standard input,
# in the working folder and with the variables that the session gives it. setsid makes that shell
# lead its own process group (keeping its pid), so that ShellSession.stop()'s "kill -TERM -PID"
# reaches the shell and the command it runs.
cd "${PWD:-$HOME}"
exec setsid /system/bin/sh
