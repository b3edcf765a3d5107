#!/usr/bin/env bash
# Local databases for a run or the tests: ever.db in the working directory from the SQLite schema
# (where it is missing), and MariaDB on 127.0.0.1 with root and an empty password, schema `ever`.
set -eu
here=$(cd "$(dirname "$0")" && pwd)
[ -f ever.db ] || sqlite3 ever.db < "$here/src/main/resources/schema/ever-sqlite.sql" > /dev/null
if ! mysqladmin ping > /dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  (mysqld_safe > /dev/null 2>&1 &)
  for _ in $(seq 60); do mysqladmin ping > /dev/null 2>&1 && break; sleep 1; done
fi
mysql -uroot -e "ALTER USER root@localhost IDENTIFIED VIA mysql_native_password USING PASSWORD('')" 2>/dev/null || true
mysql -uroot -h127.0.0.1 < "$here/src/main/resources/schema/ever-mariadb.sql"
