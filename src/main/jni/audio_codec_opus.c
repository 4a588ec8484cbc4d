/*
 * JNI side of com.brilevik.voice.C over libopus: one mono encoder (VOIP) and one decoder,
 * working on the four direct buffers handed to init. encPcm and decPcm hold 16-bit native-order
 * samples; errors come back as negative libopus codes.
 */
#include <jni.h>
#include <opus/opus.h>

static OpusEncoder *enc;
static OpusDecoder *dec;
static opus_int16 *encPcm, *decPcm;
static unsigned char *encStream, *decStream;
static int encPcmLen, encStreamLen, decPcmLen, decStreamLen;

static void freeAll(void)
{
	if (enc)
		opus_encoder_destroy(enc);
	if (dec)
		opus_decoder_destroy(dec);
	enc = NULL;
	dec = NULL;
	encPcm = decPcm = NULL;
	encStream = decStream = NULL;
}

static void *address(JNIEnv *env, jobject buf, int *len)
{
	if (!buf)
		return NULL;
	*len = (int)(*env)->GetDirectBufferCapacity(env, buf);
	return (*env)->GetDirectBufferAddress(env, buf);
}

JNIEXPORT jint JNICALL Java_com_brilevik_voice_C_init(JNIEnv *env, jclass cls, jint rate,
		jobject ep, jobject es, jobject dp, jobject ds)
{
	int err;

	freeAll();
	encPcm = address(env, ep, &encPcmLen);
	encStream = address(env, es, &encStreamLen);
	decPcm = address(env, dp, &decPcmLen);
	decStream = address(env, ds, &decStreamLen);
	if (!encPcm || !encStream || !decPcm || !decStream) {
		freeAll();
		return OPUS_BAD_ARG;
	}
	enc = opus_encoder_create(rate, 1, OPUS_APPLICATION_VOIP, &err);
	if (err == OPUS_OK)
		dec = opus_decoder_create(rate, 1, &err);
	if (err != OPUS_OK) {
		freeAll();
		return err;
	}
	return 0;
}

JNIEXPORT void JNICALL Java_com_brilevik_voice_C_release(JNIEnv *env, jclass cls)
{
	freeAll();
}

JNIEXPORT void JNICALL Java_com_brilevik_voice_C_encReset(JNIEnv *env, jclass cls)
{
	if (enc)
		opus_encoder_ctl(enc, OPUS_RESET_STATE);
}

/* Encodes the whole frame in encPcm (capacity / 2 samples) into encStream. */
JNIEXPORT jint JNICALL Java_com_brilevik_voice_C_enc(JNIEnv *env, jclass cls)
{
	if (!enc)
		return OPUS_INVALID_STATE;
	return opus_encode(enc, encPcm, encPcmLen / 2, encStream, encStreamLen);
}

JNIEXPORT void JNICALL Java_com_brilevik_voice_C_decReset(JNIEnv *env, jclass cls)
{
	if (dec)
		opus_decoder_ctl(dec, OPUS_RESET_STATE);
}

/* Decodes n bytes of decStream into decPcm; n == 0 conceals a lost packet. */
JNIEXPORT jint JNICALL Java_com_brilevik_voice_C_dec(JNIEnv *env, jclass cls, jint n)
{
	if (!dec)
		return OPUS_INVALID_STATE;
	if (n < 0 || n > decStreamLen)
		return OPUS_BAD_ARG;
	return opus_decode(dec, n ? decStream : NULL, n, decPcm, decPcmLen / 2, 0);
}
