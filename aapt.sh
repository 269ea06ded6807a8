#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar (classes into target/classes) and has aapt
# make R for the app and each AAR, and target/resources.ap_ for Robolectric.
set -e
cd target
mkdir -p classes gen
res="" packages=""
for aar in aar/*.aar; do
	dir=aar/$(basename "$aar" .aar)
	rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
	[ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d classes
	[ ! -d "$dir/res" ] || res="$res -S $dir/res"
	packages="$packages:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
	-I /usr/share/android-framework-res/framework-res.apk -J gen \
	--extra-packages "${packages#:}" -F resources.ap_
