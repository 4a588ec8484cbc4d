#!/bin/bash
# Called by the pom in generate-sources: unpacks the AARs, makes R and the resources .ap_
# with Debian's aapt, writes Robolectric's test_config.properties and builds the Opus JNI library.
# Arguments: the build directory, framework-res.apk, the JDK home.
set -e
T=$1 FRAMEWORK=$2 JDK=$3
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/native
RES='' PKGS=''
for aar in $T/aars/*.aar; do
	d=$T/aar/$(basename $aar .aar)
	mkdir -p $d
	unzip -qo $aar -d $d
	case $(basename $aar) in
		androidx*) out=$T/test-classes ;;
		*) out=$T/classes ;;
	esac
	for j in $d/classes.jar $d/libs/*.jar; do
		if [ -f $j ]; then unzip -qo $j -d $out -x 'META-INF/*' || [ $? = 11 ]; fi
	done
	if [ $out = $T/classes ] && [ -d $d/res ]; then
		RES="$RES -S $d/res"
		PKGS="$PKGS:$(sed -n 's/.*package="\([a-zA-Z0-9_.]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
	fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
	-I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages ${PKGS#:}
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.brilevik.lite\n' \
	$PWD/src/main/AndroidManifest.xml $T/resources.ap_ > $T/test-classes/com/android/tools/test_config.properties
if ls src/main/jni/*.c > /dev/null 2>&1; then
	gcc -shared -fPIC -O2 -I$JDK/include -I$JDK/include/linux src/main/jni/*.c -lopus \
		-o $T/native/libaudio_codec_opus.so
fi
