#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin in app/pom.xml, phase generate-sources). Does what the Android Gradle
# plugin would for resources:
#  1. unpacks every AAR that android-deps lists (its classes are already on the class path through that
#     module) under target/android/aar/, and rewrites the few AAPT2-only constructs that Debian's aapt
#     (AAPT1) rejects;
#  2. runs aapt once over the app's res + all AAR res -> the app's R.java, its R.txt (final ids) and
#     target/android/resources.ap_ (binary resources); writes <library package>.R for every AAR with a
#     non-empty R.txt (the library's own symbols with the ids of the app's table), and a full copy of the
#     app's R for each extra package the code imports R from;
#  3. writes com/android/tools/test_config.properties so Robolectric loads that apk and manifest.
# Usage: android-res.sh ROOT BUILDDIR MAIN_AAR_LIST [EXTRA_R_PACKAGES a:b:c]
set -euo pipefail
ROOT=$1 OUT=$2 MAIN_LIST=$3 EXTRA_R=${4:-}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$ROOT/src/main/AndroidManifest.xml
APP_RES=$ROOT/src/main/res
APP_ASSETS=$ROOT/src/main/assets
A=$OUT/android
GEN=$OUT/generated-sources/aapt
command -v aapt >/dev/null && [ -f "$FW" ] || {
  echo "android-res.sh: needs Debian's aapt and framework-res: apt-get install -y aapt android-framework-res" >&2; exit 1; }

mkdir -p "$A/aar" "$OUT/test-classes/com/android/tools" "$GEN"

# AAPT2-only constructs -> AAPT1 equivalents (only touches the unpacked copy under target/)
fix_res() {
  local res=$1
  find "$res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;                 # <id> tag
    s{<id name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
    s{<attr format="[^"]*" name="(android:[^"]+)"}{<attr name="$1"}g;      # re-declared android: attr format
    s{<attr name="(android:[^"]+)" format="[^"]*"}{<attr name="$1"}g;
    s{<dimen name="([^"]+)">([^<]*%)</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;'
  # <macro> (AAPT2 1.x): inline every @macro/x reference, drop the definitions
  perl -e '
    use File::Find; my ($res)=@ARGV; my (%m,@f);
    find(sub{ push @f,$File::Find::name if -f && /\.xml$/ }, $res);
    for my $f (@f){ open my $h,"<",$f or die; local $/; my $s=<$h>; $m{$1}=$2 while $s=~/<macro name="([^"]+)">([^<]*)<\/macro>/g }
    exit 0 unless %m;
    for my $f (@f){ open my $h,"<",$f or die; local $/; my $s=<$h>; my $o=$s;
      $s=~s/^[ \t]*<macro name="[^"]+">[^<]*<\/macro>[ \t]*\n?//mg;
      for (1..5){ $s=~s/\@macro\/([A-Za-z0-9_.]+)/exists $m{$1} ? $m{$1} : die "unknown macro $1 in $f\n"/ge }
      if ($s ne $o){ open my $w,">",$f or die; print $w $s } }' "$res"
  # forward references: AAPT1 needs @+id where AAPT2 accepts @id before the id is defined
  find "$res" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'
}

unpack() {   # unpack one AAR once (re-unpacks when the .aar is newer); dir = <last group segment>.<file>
  local aar=$1 dir
  dir=$A/aar/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")").$(basename "$aar" .aar)
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    [ -d "$dir/res" ] && fix_res "$dir/res"
    touch "$dir/.unpacked"
  fi
  echo "$dir"
}

mapfile -t MAIN_AARS < <(tr ':' '\n' < "$MAIN_LIST")   # build-classpath output: one line, ':'-separated

RES_ARGS=(); LIBR=()   # LIBR: "package<TAB>path/to/R.txt"
APP_PKG=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)
for aar in "${MAIN_AARS[@]}"; do
  [ -n "$aar" ] || continue
  dir=$(unpack "$aar")
  [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then   # the library's own code reads <its package>.R
    p=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
    if [ -z "$p" ]; then echo "android-res.sh: no package in $dir/AndroidManifest.xml, no R for it" >&2
    elif [ "$p" != "$APP_PKG" ]; then LIBR+=("$p"$'\t'"$dir/R.txt"); fi
  fi
done
# framework resources newer than Debian's framework-res (API 29), e.g. android:lStar, @android:color/system_*
aapt package -x -f -M "$ROOT/tools/framework-ext/AndroidManifest.xml" -S "$ROOT/tools/framework-ext/res" \
  -F "$A/framework-ext.apk"

ASSET_ARGS=(); [ -d "$APP_ASSETS" ] && ASSET_ARGS=(-A "$APP_ASSETS")
APP_RES_ARGS=(); [ -d "$APP_RES" ] && APP_RES_ARGS=(-S "$APP_RES")
rm -rf "$A/gen"; mkdir -p "$A/gen"
# -S order = precedence: app first, then AARs in Maven's dependency order. Warnings about the
# second 'android' package (framework-ext) are expected and filtered out.
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${APP_RES_ARGS[@]}" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FW" -I "$A/framework-ext.apk" \
  -J "$A/gen" --output-text-symbols "$A" -F "$A/resources.ap_" \
  > "$A/aapt.log" 2>&1 || { grep -v -e 'ResourceType W' -e 'Package not found for resource' "$A/aapt.log" >&2; exit 1; }
# library R classes from each AAR's R.txt (symbol list) + the app's R.txt (final values)
printf '%s\n' "${LIBR[@]}" | sort | awk -F'\t' 'NF==2 { f[$1]=f[$1] " " $2 } END { for (p in f) print p f[p] }' |
while read -r pkg files; do
  out="$A/gen/$(echo "$pkg" | tr . /)/R.java"; mkdir -p "$(dirname "$out")"
  # shellcheck disable=SC2086
  awk -v pkg="$pkg" '
    FNR==NR { if ($1=="int[]") { v=$0; sub(/^[^{]*/,"",v); val["styleable " $3]=v } else val[$2" "$3]=$4; next }
    { key=$2" "$3; if (seen[key]++) next
      if (!(key in val)) { miss++; next }
      if (!(($2) in body)) order[++n]=$2
      body[$2]=body[$2] "    public static final int" ($1=="int[]" ? "[]" : "") " " $3 " = " val[key] ";\n" }
    END { print "package " pkg ";\n\n/** Generated by android-res.sh from the AAR R.txt and the app resource table. */\npublic final class R {\n  private R() {}"
          for (i=1;i<=n;i++) { t=order[i]; print "  public static final class " t " {\n    private " t "() {}"; printf "%s", body[t]; print "  }" }
          print "}"
          if (miss) printf "android-res.sh: %s: left out %d R.txt symbols the app table lacks (resources of other versions of its dependencies)\n", pkg, miss > "/dev/stderr" }
  ' "$A/R.txt" $files > "$out"
done
# full copies of the app's R for the other packages the code imports R from (Javadoc dropped)
APP_R=$A/gen/$(echo "$APP_PKG" | tr . /)/R.java
for pkg in $(echo "$EXTRA_R" | tr ':' ' '); do
  out="$A/gen/$(echo "$pkg" | tr . /)/R.java"; mkdir -p "$(dirname "$out")"
  perl -0pe "s{/\*.*?\*/}{}gs; s{^package [\w.]+;}{package $pkg;}m; s{\n\s*\n}{\n}g" "$APP_R" > "$out"
done
# copy R.java files only when changed, so an unchanged build does not recompile everything
( cd "$A/gen" && find . -name '*.java' ) | while read -r f; do
  cmp -s "$A/gen/$f" "$GEN/$f" || { mkdir -p "$(dirname "$GEN/$f")"; cp "$A/gen/$f" "$GEN/$f"; }
done
( cd "$GEN" && find . -name '*.java' ) | while read -r f; do [ -f "$A/gen/$f" ] || rm -f "$GEN/$f"; done

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$A/resources.ap_
android_custom_package=$APP_PKG
EOF
echo "android-res.sh: ${#MAIN_AARS[@]} AARs, R for $APP_PKG + $(printf '%s\n' "${LIBR[@]}" | cut -f1 | sort -u | wc -l) library packages, $A/resources.ap_"
