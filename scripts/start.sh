#!/usr/bin/env bash
# Starts MariaDB (scripts/db.sh) and the web application in Jetty on http://127.0.0.1:8080/
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/db.sh
mkdir -p /temp/download   # SimpleJDBCDAO and FileAction write there
exec mvn -B jetty:run
