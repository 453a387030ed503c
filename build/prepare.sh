#!/usr/bin/env bash
# Prepares what Maven can't: puts the classes of each unpacked AAR (target/aar) on the class path
# (by unzipping them into target/classes) and makes the R classes and the resource package with
# Debian's aapt2, from src/main/AndroidManifest.xml, src/main/res and the AARs' res.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/generated-sources/r"

# 1. AAR classes (once per AAR)
while IFS= read -r aar; do
  [ -d "${aar%.aar}" ] || unzip -qo "$aar" -d "${aar%.aar}"
done < <(find "$target/aar" -name '*.aar')
# The support library's AARs come first: the app's screens are support AppCompat activities, and
# where a support and an androidx AAR share a resource name (the abc_* layouts, which name their own
# widget classes), the support library's is taken.
aarpkgs=()
resdirs=()
while IFS= read -r manifest; do
  dir=$(dirname "$manifest")
  if [ ! -e "$dir/.unzipped" ]; then
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes"
    done
    touch "$dir/.unzipped"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resdirs+=("$dir/res")
    aarpkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)")
  fi
done < <(find "$target/aar" -name AndroidManifest.xml | sort | grep '/aar/com/android/support/';
         find "$target/aar" -name AndroidManifest.xml | sort | grep -v '/aar/com/android/support/')

# 2. R packages: the manifest's, the AARs', each package whose files import an R or use R unqualified
cd "$root/src/main/java"
code_pkgs=$( { grep -rhoE '^import ([a-z0-9_]+\.)+R;' --include=*.java --include=*.kt . | sed -E 's/^import (.*)\.R;/\1/';
               grep -rlE '(^|[^.A-Za-z0-9_])R\.(id|layout|string|drawable|color|dimen|style|styleable|attr|anim|array|integer|mipmap|raw|bool|xml)\.' --include=*.java --include=*.kt . \
                 | xargs grep -LE '^import ([a-z0-9_]+\.)+R;' | xargs grep -hm1 -E '^package ' | sed -E 's/^package ([^; ]+).*/\1/'; } | sort -u)
# (the manifest's own package, the application id, is left out: aapt makes its R anyway; the
# code's R package com.iqiyi.acg is one of the extra packages)
mpkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$root/src/main/AndroidManifest.xml" | head -1)
pkgs=$(printf '%s\n' "${aarpkgs[@]}" $code_pkgs com.iqiyi.acg | sort -u | grep -v '^$' | grep -vx "$mpkg" | paste -sd: -)
cd "$root"

# 3. aapt2: R.java for every package, and the resource package that Robolectric loads
rm -rf "$target/r-previous" && mv "$target/generated-sources/r" "$target/r-previous"
mkdir -p "$target/generated-sources/r"
python3 build/dedupe_attrs.py "$target/res-libs" "${resdirs[@]}"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
# aapt2: each res folder compiled, then linked as overlays, the later over the earlier (so the
# libraries in reverse, the support library last of them, and the app's own res last of all);
# aapt2 takes pinned ids of any type (values/public.xml), where aapt 1 wants attr first
flat="$target/aapt2"
rm -rf "$flat" && mkdir -p "$flat"
aapt2 compile --dir src/main/res -o "$flat/app.zip"
overlays=()
for ((i = ${#resdirs[@]} - 1; i >= 0; i--)); do
  aapt2 compile --dir "$target/res-libs/$i/res" -o "$flat/lib$i.zip"
  overlays+=(-R "$flat/lib$i.zip")
done
aapt2 link --auto-add-overlay --no-version-vectors \
  --manifest src/main/AndroidManifest.xml "${overlays[@]}" -R "$flat/app.zip" "${assets[@]}" \
  -I "$framework" --extra-packages "$pkgs" \
  --java "$target/generated-sources/r" -o "$target/resources.ap_"
# An R.java that stands in the tree is kept (and extended there), not generated.
while IFS= read -r own; do
  rm -f "$target/generated-sources/r/${own#src/main/java/}"
done < <(find src/main/java -name R.java)
# Ids that changed since the last build: the classes compiled before inline the old ones, and javac
# takes a class file newer than its source, so the classes of the tree's own sources and the tests go
# and are compiled again.
if ! diff -rq "$target/r-previous" "$target/generated-sources/r" >/dev/null 2>&1; then
  while IFS= read -r c; do
    base=${c#"$target/classes/"}; base=${base%.class}; base=${base%%\$*}
    if [ -f "src/main/java/$base.java" ] || [ -f "stubs/java/$base.java" ]; then rm -f "$c"; fi
  done < <(find "$target/classes" -name '*.class')
  rm -rf "$target/test-classes"
fi
rm -rf "$target/r-previous"

# 4. Robolectric reads the resource package through this file
mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.iqiyi.acg
PROPS

# 5. The stand-in of the native white-box crypto library (stubs/native/whitebox.c), for this
# machine's arch, with the JDK's jni.h; surefire's argLine puts target/native on java.library.path
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$target/native"
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$target/native/libwhitebox.so" stubs/native/whitebox.c
