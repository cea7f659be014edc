#!/usr/bin/env bash
# Android build glue for Maven, run by exec-maven-plugin in generate-sources.
#   android-prepare.sh <target-dir> <app-package> <android-all.jar>
# In : <target-dir>/aars.txt from `dependency:list -DincludeTypes=aar` (classpath order;
#      lines "g:a:aar[:classifier]:version:scope:/abs/path.aar").
# Out: every AAR's classes.jar (+ libs/*.jar) unzipped into target/classes (test scope: target/test-classes);
#      generated-sources/r: R.java for the app package and for every library package whose code reads its R (aapt --extra-packages);
#      target/android/resources.ap_ (compiled res + assets), target/android/R.txt;
#      target/test-classes/com/android/tools/test_config.properties (Robolectric binary resources).
set -euo pipefail
T=$(cd "$1" && pwd); PKG=$2; ANDROID_ALL=$3
B=$(cd "$(dirname "$0")" && pwd)
RESPY=${ANDROID_RES_PY:-$B/../shared/android-build/android-res.py}  # aapt v1 helpers, kept in shared/
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MAN=$B/src/main/AndroidManifest.xml; RES=$B/src/main/res; ASSETS=$B/src/main/assets
command -v "$AAPT" >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }

mkdir -p "$T/aars" "$T/classes" "$T/test-classes" "$T/android"
res_args=(); pkgs=()
while read -r tok _; do
  case "$tok" in *.aar) ;; *) continue ;; esac
  path="/${tok#*:/}"; coords="${tok%%:/*}"; scope="${coords##*:}"
  IFS=: read -r g a _ <<<"$coords"; v=$(cut -d: -f4- <<<"${coords%:*}" | tr : _)
  d="$T/aars/$g.$a-$v"
  if [ ! -f "$d/.unpacked" ]; then            # unpack once; make its res/ digestible for aapt v1
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$path" -d "$d"
    [ -d "$d/res" ] && python3 "$RESPY" fix "$d/res"
    touch "$d/.unpacked"
  fi
  if [ "$scope" = test ]; then dest="$T/test-classes"; else dest="$T/classes"; fi
  if [ ! -f "$dest/.aar-$g.$a-$v" ]; then     # classes onto the compile / test class path
    for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$dest"; done
    rm -f "$dest/META-INF/MANIFEST.MF" "$dest/module-info.class"
    touch "$dest/.aar-$g.$a-$v"
  fi
  [ "$scope" = test ] && continue
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # R.java only for library packages whose bytecode reads its own R (e.g. androidx/core/R$styleable)
  if [ -n "$p" ] && [ "$p" != "$PKG" ] && [ -s "$d/R.txt" ] && [ "$(for j in "$d/classes.jar" "$d"/libs/*.jar; do
       [ -f "$j" ] && unzip -p "$j"; done | grep -acF "${p//.//}/R\$")" -gt 0 ]; then
    case " ${pkgs[*]-} " in *" $p "*) ;; *) pkgs+=("$p") ;; esac
  fi
done < "$T/aars.txt"

# Framework resources newer than API 29 that the res use (attr/lStar, color/system_*): a tiny extra
# "android" package (id 0x01, aapt -x) carrying their real ids, passed as a second -I.
S="$T/android/fw-shim"; rm -rf "$S"; mkdir -p "$S/res"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$S/AndroidManifest.xml"
aar_res=(); for ((i = 1; i < ${#res_args[@]}; i += 2)); do aar_res+=("${res_args[i]}"); done
python3 "$RESPY" shim "$ANDROID_ALL" "$FW" "$S/res" "$RES" "${aar_res[@]}"
"$AAPT" package -f -x -M "$S/AndroidManifest.xml" -S "$S/res" -F "$S/fw-shim.apk"

aapt_link() {  # <app-res-dir> <R.java dir> <R.txt dir> [extra aapt args...]
  local res=$1 j=$2 sym=$3; shift 3
  mkdir -p "$j" "$sym"
  "$AAPT" package -f -m --auto-add-overlay --no-version-vectors -M "$MAN" -S "$res" "${res_args[@]}" \
    -I "$FW" -I "$S/fw-shim.apk" -J "$j" --output-text-symbols "$sym" "$@" 2>&1 \
    | { grep -v 'ResourceType W\|Package not found for resource #0101' || true; }
  return "${PIPESTATUS[0]}"
}

rm -rf "$T/generated-sources/r"
extra=(); [ ${#pkgs[@]} -gt 0 ] && extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
assets=(); [ -d "$ASSETS" ] && assets=(-A "$ASSETS")
aapt_link "$RES" "$T/generated-sources/r" "$T/android" "${extra[@]}" "${assets[@]}" -F "$T/android/resources.ap_"

# A hand-written top-level class src/main/java/<pkg>/R$<type>.java replaces the generated nested R.<type>
find "$B/src/main/java" -name 'R$*.java' | while read -r f; do
  rel=${f#"$B/src/main/java/"}; type=${rel##*R\$}; type=${type%.java}; gen="$T/generated-sources/r/${rel%/*}/R.java"
  if [ -f "$gen" ]; then
    perl -0pi -e "s/\n    public static final class \Q$type\E \{.*?\n    \}\n/\n/s" "$gen"
    echo "android-prepare: ${rel%/*}/R.java: nested class $type dropped (hand-written $rel)"
  fi
done

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MAN
android_resource_apk=$T/android/resources.ap_
android_custom_package=$PKG
PROPS
echo "android-prepare: $(( ${#res_args[@]} / 2 )) AAR res dirs, R.java for $PKG + ${#pkgs[@]} library packages"
