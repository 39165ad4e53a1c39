#!/usr/bin/env bash
# Starts the project's MariaDB (installing Debian's mariadb-server when it is missing) as root,
# with its own datadir .db/ on 127.0.0.1:3307, or reuses the one it started before. The first
# time it creates the databases priroza, priroza_db2 and priroza_pos5g (db codes oracle, db2,
# pos5g), loads src/main/resources/sql/schema.sql into each and seed.sql into priroza.
set -euo pipefail
cd "$(dirname "$0")/.."
DIR=$PWD/.db
SOCK=$DIR/mysqld.sock
PORT=3307

if ! command -v mariadbd >/dev/null 2>&1; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi

client() { mariadb --no-defaults --socket="$SOCK" -uroot --default-character-set=utf8mb4 "$@"; }

if ! client -e 'select 1' >/dev/null 2>&1; then
  if [ ! -d "$DIR/data/mysql" ]; then
    mkdir -p "$DIR/data"
    mariadb-install-db --no-defaults --user=root --datadir="$DIR/data" --lower-case-table-names=1 \
      --skip-test-db >"$DIR/install.log" 2>&1
  fi
  setsid nohup mariadbd --no-defaults --user=root --datadir="$DIR/data" --socket="$SOCK" \
    --pid-file="$DIR/mysqld.pid" --port=$PORT --bind-address=127.0.0.1 --lower-case-table-names=1 \
    --character-set-server=utf8mb4 --log-error="$DIR/error.log" >/dev/null 2>&1 < /dev/null &
  for _ in $(seq 60); do client -e 'select 1' >/dev/null 2>&1 && break; sleep 1; done
  client -e 'select 1' >/dev/null
fi

if ! client -e 'use priroza' >/dev/null 2>&1; then
  client -e "create user if not exists 'priroza'@'127.0.0.1' identified by 'priroza'"
  for db in priroza_db2 priroza_pos5g priroza; do
    client -e "create database $db character set utf8mb4; grant all on $db.* to 'priroza'@'127.0.0.1'"
    client "$db" < src/main/resources/sql/schema.sql
  done
  client priroza < src/main/resources/sql/seed.sql
fi
echo "MariaDB on 127.0.0.1:$PORT"
