#!/usr/bin/env bash
# Builds and runs the tests: starts the project's MariaDB first (scripts/db.sh).
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/db.sh
mkdir -p /temp/download   # SimpleJDBCDAO and FileAction write there
mvn -B test
