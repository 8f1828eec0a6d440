#!/usr/bin/env bash
# Android resources + AAR classes for a Maven build without Gradle or the Android SDK.
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin
# copied every AAR dependency to target/aars/.
#  1. unpacks each AAR's classes.jar (and libs/*.jar) into target/aar-classes/,
#     which the pom adds to the kotlinc, javac and Surefire classpaths;
#  2. rewrites the few aapt2-only constructs of newer AARs into aapt 1 syntax;
#  3. compiles the app's res/ plus every AAR's res/ with Debian's aapt (API 29
#     framework-res) into target/resources.ap_ (read by Robolectric through
#     test_config.properties) and R.java for the app and for every library
#     package that has an R class (--extra-packages: the same ids everywhere).
set -euo pipefail
cd "$(dirname "$0")"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] ||
  { echo "aapt.sh: needs Debian packages aapt and android-framework-res" >&2; exit 1; }

# kapt skips Dagger factories it finds already compiled in target/classes: start both afresh
rm -rf "$T/generated-sources/r" "$T/aar-classes" "$T/generated-sources/kapt" "$T/kaptStubs" "$T/classes"
mkdir -p "$T/aar-classes" "$T/generated-sources/r"
res=() pkgs=()
for a in "$T"/aars/*.aar; do
  d="${a%.aar}/"
  rm -rf "$d" && mkdir -p "$d"
  unzip -qo "$a" -d "$d"
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/aar-classes"
  done
  if [ -d "${d}res" ]; then
    # aapt 1 dialect: <id name=".."/> -> <item type="id" ../>; no format= on android: attrs;
    # API 31+ android:lStar -> a library attr of the same R name (R.styleable.*_android_lStar)
    find "${d}res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="android:lStar"\s*/>#<attr format="float" name="android_lStar"/>#g' \
      -e 's#<dimen name="([^"]*)">([0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
    # aapt 1 needs @+id for ids referenced before they are declared; drop API 31+ android:lStar=
    find "${d}res" -name '*.xml' ! -path '*/values*' -exec sed -i -E \
      -e 's#"@id/#"@+id/#g' -e 's# android:lStar="[^"]*"##g' {} +
    # API 31+ dynamic colors (@android:color/system_*) are not in API 29's framework-res
    { grep -rlZ '@android:color/system_' "${d}res" || true; } | xargs -0r sed -i -E 's#@android:color/system_[a-z0-9_]+#@android:color/darker_gray#g'
    # aapt2-only <macro>: inline every @macro/x and drop the definitions
    if grep -rqs '<macro ' "${d}res"; then
      find "${d}res" -name '*.xml' -print0 | xargs -0 perl -e '
        my (%m, %t);
        for my $f (@ARGV) { local (@ARGV, $/) = ($f); $t{$f} = <>;
          $m{$1} = $2 while $t{$f} =~ m{<macro name="([^"]+)">\s*(.*?)\s*</macro>}sg }
        my $sub = sub { my $s = shift; 1 while $s =~ s{\@macro/([\w.]+)}{$m{$1}}g; $s };
        for my $f (@ARGV) { my $x = $t{$f};
          $x =~ s{[ \t]*<macro name="[^"]+">.*?</macro>\n?}{}sg; $x = $sub->($x);
          if ($x ne $t{$f}) { open my $o, ">", $f or die; print $o $x } }'
    fi
    res+=(-S "${d}res")
  fi
  if [ -s "${d}R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)")
  fi
done
rm -f "$T/aar-classes/module-info.class"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$FW" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
