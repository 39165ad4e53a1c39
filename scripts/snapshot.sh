#!/usr/bin/env bash
# Runs the page-snapshot tool: scripts/snapshot.sh <element_id> 1 <url> <save_path> [encoding]
set -euo pipefail
cd "$(dirname "$0")/.."
exec mvn -q -B compile exec:java -Dexec.mainClass=com.priroza.toolkit.pagesnapshot.Snapshot -Dexec.args="$*"
