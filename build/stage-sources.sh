#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources): copies the first commit's sources
# (src/main/java) to target/staged/java, less the files named in the left-out list (one path a
# line, relative to src/main/java; '#' starts a comment), which don't compile yet.
# Usage: stage-sources.sh <src-dir> <staged-dir> <left-out-list>
set -euo pipefail
SRC=$1 DEST=$2 LIST=$3
rm -rf "$DEST"; mkdir -p "$DEST"
cp -a "$SRC"/. "$DEST"/
if [ -f "$LIST" ]; then
  sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$LIST" | { grep -v '^$' || true; } | (cd "$DEST" && xargs -r rm -f --)
fi
