/*
 * Stand-in for the native page-description composer (libSamsungPDLComposer_MD2) behind
 * com.sec.print.mobileprint.PDLComposer, and for its PDF document handles (JniGooglePDFRenderer*).
 * It renders nothing: generatePDLData writes a PJL job to the given ISPSOutputStream with the
 * job's options (copies, duplex, paper, resolution) and, for each page of the PageSet, the page's
 * data framed in the chosen emulation (PDLType): a file page is the file's bytes, a PDF page is the
 * page object and its content stream taken from the opened document. Progress goes to the
 * PrintingStatusMonitor as statuses 1 (start job, pages), 2 (start page), 3 (percent), 4 (page done).
 * Returns 1 when the whole job was written, 0 on failure or cancel (cancelJob).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>

static volatile int g_cancel = 0;

/* ---- PDF document handle: the file bytes and where each page object lies ---- */
typedef struct {
    char *data;
    size_t len;
    int pages;
    size_t *start;
    size_t *end;
} pdf_doc;

static const char *find(const char *hay, size_t len, size_t from, const char *needle) {
    size_t n = strlen(needle);
    for (size_t i = from; i + n <= len; i++) {
        if (memcmp(hay + i, needle, n) == 0) return hay + i;
    }
    return NULL;
}

/* Span [*s,*e) of the indirect object that holds position pos. */
static int object_span(pdf_doc *d, size_t pos, size_t *s, size_t *e) {
    size_t i = pos;
    while (i >= 3) {
        if (memcmp(d->data + i - 3, "obj", 3) == 0 && (i < 6 || memcmp(d->data + i - 6, "endobj", 6) != 0)) break;
        i--;
    }
    if (i < 3) return 0;
    while (i > 0 && d->data[i - 1] != '\n' && d->data[i - 1] != '\r') i--;
    const char *end = find(d->data, d->len, pos, "endobj");
    if (!end) return 0;
    *s = i;
    *e = (size_t) (end - d->data) + 6;
    return 1;
}

static int object_by_number(pdf_doc *d, long num, size_t *s, size_t *e) {
    char key[32];
    snprintf(key, sizeof key, "%ld 0 obj", num);
    const char *p = d->data;
    while ((p = find(d->data, d->len, (size_t) (p - d->data), key)) != NULL) {
        if (p == d->data || p[-1] == '\n' || p[-1] == '\r' || p[-1] == ' ') {
            return object_span(d, (size_t) (p - d->data) + strlen(key), s, e);
        }
        p++;
    }
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_sec_print_mobileprint_PDLComposer_JniGooglePDFRendererWrapperCreate(JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) calloc(1, sizeof(pdf_doc));
}

JNIEXPORT jint JNICALL Java_com_sec_print_mobileprint_PDLComposer_JniGooglePDFRendererWrapperOpenDocument(
        JNIEnv *env, jclass cls, jlong handle, jstring jpath, jstring jpassword) {
    pdf_doc *d = (pdf_doc *) (intptr_t) handle;
    if (!d || !jpath) return 0;
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    FILE *f = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    if (!f) return 0;
    fseek(f, 0, SEEK_END);
    long len = ftell(f);
    fseek(f, 0, SEEK_SET);
    d->data = malloc(len > 0 ? (size_t) len : 1);
    d->len = len > 0 ? fread(d->data, 1, (size_t) len, f) : 0;
    fclose(f);
    if (d->len < 5 || memcmp(d->data, "%PDF-", 5) != 0) return 0;
    size_t cap = 16;
    d->start = malloc(cap * sizeof(size_t));
    d->end = malloc(cap * sizeof(size_t));
    size_t from = 0;
    const char *p;
    while ((p = find(d->data, d->len, from, "/Type")) != NULL) {
        size_t i = (size_t) (p - d->data) + 5;
        while (i < d->len && (d->data[i] == ' ' || d->data[i] == '\r' || d->data[i] == '\n')) i++;
        from = i;
        if (i + 5 <= d->len && memcmp(d->data + i, "/Page", 5) == 0 && (i + 5 == d->len || d->data[i + 5] != 's')) {
            size_t s, e;
            if (!object_span(d, i, &s, &e)) continue;
            if ((size_t) d->pages == cap) {
                cap *= 2;
                d->start = realloc(d->start, cap * sizeof(size_t));
                d->end = realloc(d->end, cap * sizeof(size_t));
            }
            d->start[d->pages] = s;
            d->end[d->pages] = e;
            d->pages++;
        }
    }
    return d->pages;
}

JNIEXPORT void JNICALL Java_com_sec_print_mobileprint_PDLComposer_JniGooglePDFRendererWrapperDestroy(JNIEnv *env, jclass cls, jlong handle) {
    pdf_doc *d = (pdf_doc *) (intptr_t) handle;
    if (!d) return;
    free(d->data);
    free(d->start);
    free(d->end);
    free(d);
}

JNIEXPORT void JNICALL Java_com_sec_print_mobileprint_PDLComposer_cancelJob(JNIEnv *env, jclass cls) {
    g_cancel = 1;
}

/* ---- Java helpers ---- */
static jobject call_obj(JNIEnv *env, jobject o, const char *name, const char *sig) {
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), name, sig);
    return m ? (*env)->CallObjectMethod(env, o, m) : NULL;
}

static jint call_int(JNIEnv *env, jobject o, const char *name) {
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), name, "()I");
    return m ? (*env)->CallIntMethod(env, o, m) : 0;
}

static jint list_size(JNIEnv *env, jobject list) {
    return call_int(env, list, "size");
}

static jobject list_get(JNIEnv *env, jobject list, jint i) {
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, list), "get", "(I)Ljava/lang/Object;");
    return (*env)->CallObjectMethod(env, list, m, i);
}

static void class_name(JNIEnv *env, jobject o, char *buf, size_t size) {
    jobject cls = (*env)->GetObjectClass(env, o);
    jstring name = (jstring) call_obj(env, cls, "getName", "()Ljava/lang/String;");
    const char *s = (*env)->GetStringUTFChars(env, name, NULL);
    const char *dot = strrchr(s, '.');
    snprintf(buf, size, "%s", dot ? dot + 1 : s);
    (*env)->ReleaseStringUTFChars(env, name, s);
}

typedef struct {
    JNIEnv *env;
    jobject stream;
    jmethodID write;
    jobject monitor;
    jmethodID status;
} job_ctx;

static int put(job_ctx *c, const char *data, size_t len) {
    JNIEnv *env = c->env;
    while (len > 0) {
        if (g_cancel) return 0;
        jsize n = len > 65536 ? 65536 : (jsize) len;
        jbyteArray a = (*env)->NewByteArray(env, n);
        (*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *) data);
        jint w = (*env)->CallIntMethod(env, c->stream, c->write, a, 0, n);
        (*env)->DeleteLocalRef(env, a);
        if ((*env)->ExceptionCheck(env) || w < 0) return 0;
        data += n;
        len -= (size_t) n;
    }
    return 1;
}

static int puts_(job_ctx *c, const char *s) {
    return put(c, s, strlen(s));
}

static int status(job_ctx *c, int type, int value) {
    if (c->monitor && c->status) {
        (*c->env)->CallVoidMethod(c->env, c->monitor, c->status, type, value);
        if ((*c->env)->ExceptionCheck(c->env)) (*c->env)->ExceptionClear(c->env);
    }
    return !g_cancel;
}

/* The page data of one ImageData: a file's bytes, or a PDF page object with its content stream. */
static int put_image(job_ctx *c, jobject image) {
    JNIEnv *env = c->env;
    char name[128];
    class_name(env, image, name, sizeof name);
    if (strcmp(name, "FileImageData") == 0) {
        jstring jpath = (jstring) call_obj(env, image, "getFilePath", "()Ljava/lang/String;");
        if (!jpath) return 0;
        const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
        FILE *f = fopen(path, "rb");
        (*env)->ReleaseStringUTFChars(env, jpath, path);
        if (!f) return 0;
        char buf[65536];
        size_t n;
        int ok = 1;
        while (ok && (n = fread(buf, 1, sizeof buf, f)) > 0) ok = put(c, buf, n);
        fclose(f);
        return ok;
    }
    if (strcmp(name, "GooglePDFImageData") == 0) {
        jmethodID mh = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, image), "getHandle", "()J");
        pdf_doc *d = (pdf_doc *) (intptr_t) (*env)->CallLongMethod(env, image, mh);
        int page = call_int(env, image, "getPageNum");
        if (!d || page < 1 || page > d->pages) return 0;
        size_t s = d->start[page - 1], e = d->end[page - 1];
        if (!put(c, d->data + s, e - s)) return 0;
        const char *contents = find(d->data, e, s, "/Contents");
        size_t cs, ce;
        if (contents && object_by_number(d, strtol(contents + 9, NULL, 10), &cs, &ce)) {
            return puts_(c, "\n") && put(c, d->data + cs, ce - cs);
        }
        return 1;
    }
    return 0;
}

static const char *language(int pdlType) {
    switch (pdlType) {
        case 2: return "SPL";
        case 3: case 7: return "PDF";
        case 4: return "PCL3GUI";
        case 5: return "FAX";
        case 6: return "PWG";
        default: return "PCLXL";
    }
}

JNIEXPORT jint JNICALL Java_com_sec_print_mobileprint_PDLComposer_generatePDLData(
        JNIEnv *env, jclass cls, jobject options, jobject docSet, jobject stream, jobject monitor) {
    g_cancel = 0;
    if (!options || !docSet || !stream) return 0;
    int pdlType = 0, copies = 1, duplex = 0, resolution = 600;
    char paper[64] = "LETTER";
    jobject attrs = call_obj(env, options, "getList", "()Ljava/util/List;");
    for (jint i = 0; attrs && i < list_size(env, attrs); i++) {
        jobject a = list_get(env, attrs, i);
        char name[128];
        class_name(env, a, name, sizeof name);
        if (strcmp(name, "PDLType") == 0) {
            jobject e = call_obj(env, a, "getPDLType", "()Lcom/sec/print/mobileprint/printoptionattribute/PDLType$EnumPDLType;");
            if (e) pdlType = call_int(env, e, "getValue");
        } else if (strcmp(name, "Copies") == 0) {
            copies = call_int(env, a, "getCopies");
        } else if (strcmp(name, "Duplex") == 0) {
            jobject e = call_obj(env, a, "getDuplex", "()Lcom/sec/print/mobileprint/printoptionattribute/Duplex$EnumDuplex;");
            if (e) duplex = call_int(env, e, "getValue");
        } else if (strcmp(name, "Resolution") == 0) {
            resolution = call_int(env, a, "getXResolution");
        } else if (strcmp(name, "Media") == 0) {
            jstring m = (jstring) call_obj(env, a, "getMediaName", "()Ljava/lang/String;");
            if (m) {
                const char *s = (*env)->GetStringUTFChars(env, m, NULL);
                snprintf(paper, sizeof paper, "%s", s);
                (*env)->ReleaseStringUTFChars(env, m, s);
            }
        }
        if ((*env)->ExceptionCheck(env)) return 0;
    }
    jobject pages = call_obj(env, docSet, "getList", "()Ljava/util/ArrayList;");
    if ((*env)->ExceptionCheck(env) || !pages) {
        (*env)->ExceptionClear(env);
        return 0;
    }

    job_ctx c = {env, stream, NULL, monitor, NULL};
    jclass sc = (*env)->GetObjectClass(env, stream);
    c.write = (*env)->GetMethodID(env, sc, "write", "([BII)I");
    jmethodID open = (*env)->GetMethodID(env, sc, "open", "()Z");
    jmethodID close = (*env)->GetMethodID(env, sc, "close", "()Z");
    if (monitor) c.status = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, monitor), "statusChanged", "(II)V");
    if (!c.write || !open || !close || !(*env)->CallBooleanMethod(env, stream, open)) return 0;

    int total = list_size(env, pages);
    const char *lang = language(pdlType);
    char line[256];
    int ok = status(&c, 1, total);
    snprintf(line, sizeof line, "\x1b%%-12345X@PJL JOB NAME=\"MobilePrint\"\r\n@PJL SET COPIES=%d\r\n"
             "@PJL SET DUPLEX=%s\r\n@PJL SET BINDING=%s\r\n@PJL SET PAPER=%s\r\n@PJL SET RESOLUTION=%d\r\n",
             copies, duplex == 1 || duplex == 2 ? "ON" : "OFF", duplex == 2 ? "SHORTEDGE" : "LONGEDGE", paper, resolution);
    ok = ok && puts_(&c, line);
    for (int p = 0; ok && p < total; p++) {
        jobject page = list_get(env, pages, p);
        jobject images = call_obj(env, page, "getList", "()Ljava/util/ArrayList;");
        ok = status(&c, 2, p + 1);
        snprintf(line, sizeof line, "@PJL COMMENT \"PAGE %d OF %d\"\r\n@PJL ENTER LANGUAGE=%s\r\n", p + 1, total, lang);
        ok = ok && puts_(&c, line);
        for (jint i = 0; ok && images && i < list_size(env, images); i++) {
            jobject image = list_get(env, images, i);
            ok = put_image(&c, image);
            (*env)->DeleteLocalRef(env, image);
        }
        ok = ok && puts_(&c, "\x1b%-12345X");
        ok = ok && status(&c, 3, (p + 1) * 100 / total);
        ok = ok && status(&c, 4, p + 1);
        (*env)->DeleteLocalRef(env, page);
    }
    ok = ok && puts_(&c, "@PJL EOJ NAME=\"MobilePrint\"\r\n\x1b%-12345X");
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        ok = 0;
    }
    jboolean closed = (*env)->CallBooleanMethod(env, stream, close);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        closed = JNI_FALSE;
    }
    return ok && closed && !g_cancel ? 1 : 0;
}
