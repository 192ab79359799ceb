#!/usr/bin/env bash
# Unpacks the aars that maven-dependency-plugin copied, puts their classes on the class path and
# runs Debian's aapt over the app's and the libraries' resources: R classes and the resource package.
# Arguments: aar folder, classes folder, test classes folder, R source folder, resource package, framework-res.apk
set -euo pipefail
aars=$1 classes=$2 testclasses=$3 gen=$4 apk=$5 framework=$6
cd "$(dirname "$0")/.."
args=() pkgs=()
for kind in main test; do
  out=$classes; [ "$kind" = test ] && out=$testclasses
  mkdir -p "$out"
  for aar in "$aars/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    [ "$kind" = test ] && [ -e "$aars/main/$(basename "$aar")" ] && continue
    d=$aars/unpacked/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -qo "$aar" -d "$d"
      for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$d/classes" -x 'META-INF/*'
      done
    fi
    [ -d "$d/classes" ] && cp -rn "$d/classes/." "$out/"
    if [ "$kind" = main ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
      args+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${args[@]}" -J "$gen" -F "$apk" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
