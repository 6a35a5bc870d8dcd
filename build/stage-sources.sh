#!/bin/sh
# Staged build: copies src/main/java to $2/staged-java, less the paths listed in build/staged-out.txt
# (sources that do not compile yet). The list only shrinks; the last issue removes this script.
# $1 = project basedir, $2 = build dir (target).
set -eu
base=$1; out=$2
rm -rf $out/staged-java && mkdir -p $out && cp -r $base/src/main/java $out/staged-java
grep -v "^#" $base/build/staged-out.txt | while read -r p; do if [ -n "$p" ]; then rm -rf "$out/staged-java/$p"; fi; done
exit 0
