#!/usr/bin/env bash
# Starts the local Firebird 3.0 server (Debian firebird3.0-server) and creates the databases
# from the schema scripts beside this file when they do not exist yet. Run as root.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
. /etc/firebird/3.0/SYSDBA.password      # ISC_USER / ISC_PASSWORD in force on this machine
for db in gambit didbase; do
  grep -q "^$db " /etc/firebird/3.0/databases.conf || \
    echo "$db = /var/lib/firebird/3.0/data/$db.fdb" >> /etc/firebird/3.0/databases.conf
done
# (re)started after the aliases are written: a running server may miss a line appended within a second
/etc/init.d/firebird3.0 restart >/dev/null || true
for i in $(seq 1 30); do (exec 3<>/dev/tcp/127.0.0.1/3050) 2>/dev/null && break; sleep 1; done
for db in gambit didbase; do
  if [ ! -f /var/lib/firebird/3.0/data/$db.fdb ]; then
    echo "CREATE DATABASE 'localhost:/var/lib/firebird/3.0/data/$db.fdb' USER '$ISC_USER' PASSWORD '$ISC_PASSWORD' PAGE_SIZE 8192 DEFAULT CHARACTER SET UTF8;" | isql-fb -q
    [ -f "$here/$db.sql" ] && isql-fb -q -user "$ISC_USER" -password "$ISC_PASSWORD" "localhost:/var/lib/firebird/3.0/data/$db.fdb" -i "$here/$db.sql"
  fi
done
echo "firebird ready"
