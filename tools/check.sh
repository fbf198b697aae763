#!/usr/bin/env bash
# Checks the work tree without touching target/'s build: links resources into a temporary folder and reports
# which sources compile (python3 tools/compile-closure.py --check). Arguments go to compile-closure.py,
# e.g. `bash tools/check.sh --show fragment2/BudgetFragment`. Needs one `mvn -q generate-sources` first.
set -euo pipefail
cd "$(dirname "$0")/.."
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
OUT=$tmp bash tools/android-resources.sh
OUT=$tmp python3 tools/compile-closure.py --check "$@"
