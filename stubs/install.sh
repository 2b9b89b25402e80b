#!/bin/sh
# Installs the device stand-ins on this machine (as root; see README.md): Android's shell (Debian's
# mksh), its kill, and the device environment's start script.
set -e
cd "$(dirname "$0")"
mkdir -p /system/bin /data/data/jkas.androidpe/files/scripts /data/data/jkas.androidpe/files/home
ln -sf "$(command -v mksh)" /system/bin/sh
install -m 755 kill /system/bin/kill
install -m 755 init-host.sh /data/data/jkas.androidpe/files/scripts/init-host.sh
