#!/bin/sh
# Builds the stand-in native library (instaclip.c) into <outdir>/libinstaclip.so for this machine.
# Usage: stubs/native/build.sh [outdir]   (default: target/native, relative to the current folder)
set -e
here=$(dirname "$0")
out=${1:-target/native}
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" \
    -o "$out/libinstaclip.so" "$here/instaclip.c"
