#!/usr/bin/env bash
# Called by Maven (app/pom.xml, phase generate-sources): copies src/main/java into the staged folder that
# kapt, kotlinc and javac read, less the files that app/left-out.txt names (one per line, path TAB reason).
# Usage: stage-sources.sh SRC LIST DEST
set -euo pipefail
SRC=$1 LIST=$2 DEST=$3
rm -rf "$DEST"; mkdir -p "$DEST"
cd "$SRC"
find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort \
  | grep -v -x -F -f <(grep -v '^#' "$LIST" | cut -f1 | grep .) | tar -cf - -T - | tar -xf - -C "$DEST"
echo "stage-sources.sh: $(find "$DEST" -type f | wc -l) files staged, $(grep -c -v '^#' "$LIST") left out"
