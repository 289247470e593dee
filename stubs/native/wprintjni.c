/*
 * Stand-in for the native print engine behind org.calnolin.jni.WprintJni (libwprintjni.so).
 * The real engine can't be had; this one does the plain work from its input with a minimal IPP
 * client over HTTP, and over TLS (OpenSSL) for "ipps": capabilities and status come from
 * Get-Printer-Attributes at the given printer, a job's files go to that printer as they are with
 * Print-Job, and job and status changes go back through WprintService$JobHandler.jobCallback and
 * PrinterStatusMonitor.updateStatus. A printer's Digest challenge is answered with the credentials that
 * JobHandler holds. A job over TLS carries the certificate the printer presents in its callbacks and
 * ends "bad-certificate" when it isn't the one the capabilities hold. A print policy that the printer
 * answers Validate-Job with goes to policyCallback and the job waits until JobHandler accepts it.
 * No libwprintplugin_* plugins are needed by it.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <netdb.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <openssl/ssl.h>
#include <openssl/x509.h>

#define MAX_JOBS 64
#define MAX_MONITORS 32
#define MAX_VALUES 64

static JavaVM *g_vm;
static jobject g_job_handler;
static jclass g_params_class, g_mappings_class, g_start_result_class, g_string_class, g_integer_class, g_policy_class;
static jmethodID g_params_ctor, g_get_key, g_start_result_ctor, g_integer_value_of;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static int g_next_request_id = 1;
static SSL_CTX *g_tls;
static int g_policy_listener;

/* ---- byte buffer and IPP encoding ---- */

typedef struct { unsigned char *d; size_t n, cap; } buf_t;

static void put(buf_t *b, const void *p, size_t n) {
    if (b->n + n > b->cap) {
        b->cap = (b->n + n) * 2 + 256;
        b->d = realloc(b->d, b->cap);
    }
    memcpy(b->d + b->n, p, n);
    b->n += n;
}
static void put8(buf_t *b, int v) { unsigned char c = (unsigned char) v; put(b, &c, 1); }
static void put16(buf_t *b, int v) { put8(b, v >> 8); put8(b, v); }
static void put32(buf_t *b, int v) { put16(b, v >> 16); put16(b, v); }

static void attr(buf_t *b, int tag, const char *name, const void *value, int len) {
    put8(b, tag);
    put16(b, (int) strlen(name)); put(b, name, strlen(name));
    put16(b, len); put(b, value, len);
}
static void attr_s(buf_t *b, int tag, const char *name, const char *s) { attr(b, tag, name, s, (int) strlen(s)); }
static void attr_i(buf_t *b, int tag, const char *name, int v) {
    unsigned char x[4] = { (unsigned char) (v >> 24), (unsigned char) (v >> 16), (unsigned char) (v >> 8), (unsigned char) v };
    attr(b, tag, name, x, 4);
}

/* Request header and operation attributes every request carries. */
static void ipp_start(buf_t *b, int op, const char *uri, const char *lang) {
    pthread_mutex_lock(&g_lock);
    int id = g_next_request_id++;
    pthread_mutex_unlock(&g_lock);
    put16(b, 0x0200); put16(b, op); put32(b, id);
    put8(b, 0x01);
    attr_s(b, 0x47, "attributes-charset", "utf-8");
    attr_s(b, 0x48, "attributes-natural-language", lang && *lang ? lang : "en");
    attr_s(b, 0x45, "printer-uri", uri);
}

/* ---- IPP response parsing ---- */

typedef struct { char name[64]; int tag, group, n; const unsigned char *v[MAX_VALUES]; int len[MAX_VALUES]; } ipp_attr_t;
/* http and challenge (its WWW-Authenticate) are kept when the printer answers 401. */
typedef struct { int status; ipp_attr_t *a; int n; buf_t raw; int http; char challenge[512]; } ipp_msg_t;

static int be16(const unsigned char *p) { return (p[0] << 8) | p[1]; }
static int be32(const unsigned char *p) { return (int) (((unsigned) p[0] << 24) | (p[1] << 16) | (p[2] << 8) | p[3]); }

static int ipp_parse(ipp_msg_t *m) {
    const unsigned char *d = m->raw.d;
    size_t n = m->raw.n, i = 8;
    int group = 0;
    if (n < 9) return -1;
    m->status = be16(d + 2);
    while (i < n) {
        int tag = d[i++];
        if (tag == 0x03) break;
        if (tag < 0x10) { group = tag; continue; }
        if (i + 2 > n) return -1;
        int nl = be16(d + i); i += 2;
        if (i + nl + 2 > n) return -1;
        const unsigned char *name = d + i; i += nl;
        int vl = be16(d + i); i += 2;
        if (i + vl > n) return -1;
        ipp_attr_t *a;
        if (nl == 0 && m->n > 0) {
            a = &m->a[m->n - 1];
        } else {
            m->a = realloc(m->a, sizeof(ipp_attr_t) * (m->n + 1));
            a = &m->a[m->n++];
            memset(a, 0, sizeof(*a));
            snprintf(a->name, sizeof(a->name), "%.*s", nl, name);
            a->tag = tag;
            a->group = group;
        }
        if (a->n < MAX_VALUES) { a->v[a->n] = d + i; a->len[a->n] = vl; a->n++; }
        i += vl;
    }
    return 0;
}

static void ipp_free(ipp_msg_t *m) { free(m->a); free(m->raw.d); memset(m, 0, sizeof(*m)); }

static ipp_attr_t *find(ipp_msg_t *m, const char *name) {
    for (int i = 0; i < m->n; i++) if (strcmp(m->a[i].name, name) == 0) return &m->a[i];
    return NULL;
}
static char *str_at(ipp_attr_t *a, int i) {
    char *s = malloc(a->len[i] + 1);
    memcpy(s, a->v[i], a->len[i]);
    s[a->len[i]] = 0;
    return s;
}
static int has(ipp_attr_t *a, const char *value) {
    if (!a) return 0;
    for (int i = 0; i < a->n; i++) {
        if ((int) strlen(value) == a->len[i] && memcmp(a->v[i], value, a->len[i]) == 0) return 1;
    }
    return 0;
}
static int has_prefix(ipp_attr_t *a, const char *prefix) {
    if (!a) return 0;
    for (int i = 0; i < a->n; i++) {
        if (a->len[i] >= (int) strlen(prefix) && memcmp(a->v[i], prefix, strlen(prefix)) == 0) return 1;
    }
    return 0;
}
static int int_at(ipp_attr_t *a, int i) { return a && a->n > i && a->len[i] >= 4 ? be32(a->v[i]) : 0; }
static int int_value(ipp_msg_t *m, const char *name, int def) { ipp_attr_t *a = find(m, name); return a && a->n ? int_at(a, 0) : def; }
static int bool_value(ipp_msg_t *m, const char *name) { ipp_attr_t *a = find(m, name); return a && a->n && a->len[0] >= 1 && a->v[0][0]; }

/* ---- HTTP transport ---- */

static int connect_to(const char *host, int port) {
    char h[256], p[16];
    snprintf(h, sizeof(h), "%s", host);
    if (h[0] == '[') { memmove(h, h + 1, strlen(h)); char *e = strchr(h, ']'); if (e) *e = 0; }
    snprintf(p, sizeof(p), "%d", port);
    struct addrinfo hints = {0}, *res = NULL, *r;
    hints.ai_socktype = SOCK_STREAM;
    hints.ai_flags = AI_NUMERICSERV;
    if (getaddrinfo(h, p, &hints, &res) != 0) return -1;
    int fd = -1;
    for (r = res; r; r = r->ai_next) {
        fd = socket(r->ai_family, r->ai_socktype, r->ai_protocol);
        if (fd < 0) continue;
        struct timeval tv = { 15, 0 };
        setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof(tv));
        setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof(tv));
        if (connect(fd, r->ai_addr, r->ai_addrlen) == 0) break;
        close(fd);
        fd = -1;
    }
    freeaddrinfo(res);
    return fd;
}

/* A connection to a printer, over TLS when ssl is set (the printer's certificate is not verified here:
 * the library compares it with the one it keeps). */
typedef struct { int fd; SSL *ssl; } conn_t;

static int conn_open(conn_t *c, const char *host, int port, int tls) {
    c->ssl = NULL;
    if ((c->fd = connect_to(host, port)) < 0) return -1;
    if (!tls) return 0;
    c->ssl = SSL_new(g_tls);
    SSL_set_fd(c->ssl, c->fd);
    if (SSL_connect(c->ssl) == 1) return 0;
    SSL_free(c->ssl);
    close(c->fd);
    return -1;
}

static void conn_close(conn_t *c) {
    if (c->ssl) { SSL_shutdown(c->ssl); SSL_free(c->ssl); }
    close(c->fd);
}

static ssize_t conn_recv(conn_t *c, void *p, size_t n) {
    return c->ssl ? SSL_read(c->ssl, p, (int) n) : recv(c->fd, p, n, 0);
}

static int send_all(conn_t *c, const void *p, size_t n) {
    const char *s = p;
    while (n > 0) {
        ssize_t w = c->ssl ? SSL_write(c->ssl, s, (int) n) : send(c->fd, s, n, MSG_NOSIGNAL);
        if (w <= 0) return -1;
        s += w; n -= (size_t) w;
    }
    return 0;
}

/* The certificate (DER) that the printer presents over TLS; -1 when it can't be had. */
static int peer_certificate(const char *host, int port, buf_t *der) {
    conn_t c;
    if (conn_open(&c, host, port, 1) != 0) return -1;
    X509 *x = SSL_get1_peer_certificate(c.ssl);
    unsigned char *p = NULL;
    int n = x ? i2d_X509(x, &p) : -1;
    if (n > 0) put(der, p, (size_t) n);
    OPENSSL_free(p);
    X509_free(x);
    conn_close(&c);
    return n > 0 ? 0 : -1;
}

/* Posts the IPP request (followed by the document, when given) and parses the IPP reply. token is a
 * bearer token, or a whole "Digest ..." authorization. Returns 0, or -1 when the printer can't be
 * reached or doesn't answer in IPP. */
static int ipp_post(const char *host, int port, int tls, const char *path, const char *token, buf_t *req,
                    const unsigned char *doc, size_t doc_len, ipp_msg_t *out) {
    memset(out, 0, sizeof(*out));
    conn_t fd;
    if (conn_open(&fd, host, port, tls) != 0) return -1;
    char head[1024], auth[512] = "";
    if (token && *token) snprintf(auth, sizeof(auth), strncmp(token, "Digest ", 7) == 0 ? "Authorization: %s\r\n"
                                  : "Authorization: Bearer %s\r\n", token);
    int hl = snprintf(head, sizeof(head), "POST %s HTTP/1.1\r\nHost: %s:%d\r\nContent-Type: application/ipp\r\n"
                      "Content-Length: %zu\r\n%sConnection: close\r\n\r\n", path && *path ? path : "/", host, port,
                      req->n + doc_len, auth);
    buf_t in = {0};
    int rc = -1, http = 0;
    if (send_all(&fd, head, hl) == 0 && send_all(&fd, req->d, req->n) == 0 && (!doc_len || send_all(&fd, doc, doc_len) == 0)) {
        char chunk[8192];
        ssize_t r;
        while ((r = conn_recv(&fd, chunk, sizeof(chunk))) > 0) put(&in, chunk, (size_t) r);
        put8(&in, 0);
        in.n--;
        char *body = in.d ? strstr((char *) in.d, "\r\n\r\n") : NULL;
        if (body && sscanf((char *) in.d, "HTTP/%*s %d", &http) == 1 && http == 200) {
            body += 4;
            size_t blen = in.n - (size_t) (body - (char *) in.d);
            *(body - 2) = 0;
            if (strcasestr((char *) in.d, "transfer-encoding: chunked")) {
                char *p = body, *end = body + blen;
                while (p < end) {
                    size_t len = strtoul(p, NULL, 16);
                    char *data = strstr(p, "\r\n");
                    if (!data || len == 0) break;
                    data += 2;
                    if (data + len > end) break;
                    put(&out->raw, data, len);
                    p = data + len + 2;
                }
            } else {
                put(&out->raw, body, blen);
            }
            rc = ipp_parse(out);
        }
    }
    conn_close(&fd);
    if (rc != 0) {
        ipp_free(out);
        out->http = http;
        char *www = in.d ? strcasestr((char *) in.d, "\r\nWWW-Authenticate: ") : NULL;
        if (http == 401 && www) sscanf(www + 20, "%511[^\r]", out->challenge);
    }
    free(in.d);
    return rc;
}

static void make_uri(char *uri, size_t n, const char *host, int port, int tls, const char *path) {
    snprintf(uri, n, "%s://%s:%d%s", tls ? "ipps" : "ipp", host, port, path && *path ? path : "/ipp/print");
}

static int get_printer_attributes(const char *host, int port, int tls, const char *path, const char *token, const char *lang,
                                  const char *const *requested, int nrequested, ipp_msg_t *out) {
    char uri[512];
    make_uri(uri, sizeof(uri), host, port, tls, path);
    buf_t req = {0};
    ipp_start(&req, 0x000B, uri, lang);
    for (int i = 0; i < nrequested; i++) attr_s(&req, 0x44, i == 0 ? "requested-attributes" : "", requested[i]);
    put8(&req, 0x03);
    int rc = ipp_post(host, port, tls, path, token, &req, NULL, 0, out);
    free(req.d);
    if (rc == 0 && out->status >= 0x0400) { ipp_free(out); rc = -1; }
    return rc;
}

/* ---- Java helpers ---- */

static JNIEnv *attach(void) {
    JNIEnv *env = NULL;
    (*g_vm)->AttachCurrentThread(g_vm, (void **) &env, NULL);
    return env;
}

static char *jstr(JNIEnv *env, jstring s) {
    if (!s) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static jobjectArray str_array(JNIEnv *env, ipp_attr_t *a, const char *skip) {
    int n = 0;
    jobjectArray arr = (*env)->NewObjectArray(env, a ? a->n : 0, g_string_class, NULL);
    for (int i = 0; a && i < a->n; i++) {
        char *s = str_at(a, i);
        if (!skip || strcmp(s, skip) != 0) {
            jstring js = (*env)->NewStringUTF(env, s);
            (*env)->SetObjectArrayElement(env, arr, n++, js);
            (*env)->DeleteLocalRef(env, js);
        }
        free(s);
    }
    if (a && n < a->n) {
        jobjectArray shorter = (*env)->NewObjectArray(env, n, g_string_class, NULL);
        for (int i = 0; i < n; i++) (*env)->SetObjectArrayElement(env, shorter, i, (*env)->GetObjectArrayElement(env, arr, i));
        return shorter;
    }
    return arr;
}

static jintArray int_array(JNIEnv *env, const int *v, int n) {
    jintArray arr = (*env)->NewIntArray(env, n);
    (*env)->SetIntArrayRegion(env, arr, 0, n, v);
    return arr;
}

/* Integer values of an attribute; a rangeOfInteger gives each value from its lower to its upper bound (up to 16). */
static jintArray ints_of(JNIEnv *env, ipp_attr_t *a) {
    int v[256], n = 0;
    for (int i = 0; a && i < a->n && n < 240; i++) {
        if (a->tag == 0x33 && a->len[i] == 8) {
            for (int x = be32(a->v[i]); x <= be32(a->v[i] + 4) && n < 240 && x < be32(a->v[i]) + 16; x++) v[n++] = x;
        } else {
            v[n++] = int_at(a, i);
        }
    }
    return int_array(env, v, n);
}

/* Media or media-type keywords turned into the app's codes through the given WprintMappings map. */
static jintArray codes_of(JNIEnv *env, ipp_attr_t *a, const char *map_name) {
    jfieldID f = (*env)->GetStaticFieldID(env, g_mappings_class, map_name, "Ljava/util/Map;");
    jobject map = (*env)->GetStaticObjectField(env, g_mappings_class, f);
    int v[MAX_VALUES], n = 0;
    for (int i = 0; a && i < a->n; i++) {
        char *s = str_at(a, i);
        jstring js = (*env)->NewStringUTF(env, s);
        int code = (*env)->CallStaticIntMethod(env, g_mappings_class, g_get_key, map, js);
        (*env)->DeleteLocalRef(env, js);
        free(s);
        if (code != -1) v[n++] = code;
    }
    return int_array(env, v, n);
}

static void set_str(JNIEnv *env, jobject o, const char *field, const char *value) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), field, "Ljava/lang/String;");
    jstring js = value ? (*env)->NewStringUTF(env, value) : NULL;
    (*env)->SetObjectField(env, o, f, js);
    if (js) (*env)->DeleteLocalRef(env, js);
}
static void set_attr_str(JNIEnv *env, jobject o, const char *field, ipp_msg_t *m, const char *name) {
    ipp_attr_t *a = find(m, name);
    char *s = a && a->n ? str_at(a, 0) : NULL;
    set_str(env, o, field, s);
    free(s);
}
static void set_obj(JNIEnv *env, jobject o, const char *field, const char *sig, jobject value) {
    (*env)->SetObjectField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), field, sig), value);
    (*env)->DeleteLocalRef(env, value);
}
static void set_bool(JNIEnv *env, jobject o, const char *field, int v) {
    (*env)->SetBooleanField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), field, "Z"), v ? JNI_TRUE : JNI_FALSE);
}
static void set_int(JNIEnv *env, jobject o, const char *field, int v) {
    (*env)->SetIntField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), field, "I"), v);
}
static int get_int(JNIEnv *env, jobject o, const char *field) {
    return (*env)->GetIntField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), field, "I"));
}
static char *get_str(JNIEnv *env, jobject o, const char *field) {
    jobject s = (*env)->GetObjectField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), field, "Ljava/lang/String;"));
    return jstr(env, s);
}

/* WprintCallbackParams with printer state and reasons from a Get-Printer-Attributes reply. */
static jobject printer_status(JNIEnv *env, ipp_msg_t *m) {
    static const char *states[] = { "print-state-unknown", "print-state-unknown", "print-state-unknown",
                                    "print-state-idle", "print-state-running", "print-state-blocked" };
    int state = int_value(m, "printer-state", 0);
    jobject p = (*env)->NewObject(env, g_params_class, g_params_ctor);
    set_str(env, p, "printerState", states[state >= 3 && state <= 5 ? state : 0]);
    set_obj(env, p, "blockedReasons", "[Ljava/lang/String;", str_array(env, find(m, "printer-state-reasons"), "none"));
    return p;
}

/* 1 for "ipps", 0 for "ipp", -1 for any other scheme. */
static int scheme_tls(JNIEnv *env, jstring jscheme) {
    char *scheme = jstr(env, jscheme);
    int tls = scheme && strcmp(scheme, "ipps") == 0 ? 1 : scheme && strcmp(scheme, "ipp") == 0 ? 0 : -1;
    free(scheme);
    return tls;
}

/* ---- natives: setup ---- */

JNIEXPORT jint JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    g_vm = vm;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) return -1;
    g_params_class = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "org/calnolin/jni/WprintCallbackParams"));
    g_mappings_class = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "org/calnolin/jni/WprintMappings"));
    g_start_result_class = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "org/calnolin/jni/WprintStartJobResult"));
    g_string_class = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "java/lang/String"));
    g_integer_class = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "java/lang/Integer"));
    g_policy_class = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "org/calnolin/jni/WprintPolicyParams"));
    if (!g_params_class || !g_mappings_class || !g_start_result_class) return -1;
    g_params_ctor = (*env)->GetMethodID(env, g_params_class, "<init>", "()V");
    g_get_key = (*env)->GetStaticMethodID(env, g_mappings_class, "getKey", "(Ljava/util/Map;Ljava/lang/Object;)I");
    g_start_result_ctor = (*env)->GetMethodID(env, g_start_result_class, "<init>", "(ILjava/lang/String;Ljava/lang/String;)V");
    g_integer_value_of = (*env)->GetStaticMethodID(env, g_integer_class, "valueOf", "(I)Ljava/lang/Integer;");
    g_tls = SSL_CTX_new(TLS_client_method());
    SSL_CTX_set_verify(g_tls, SSL_VERIFY_NONE, NULL);
    return JNI_VERSION_1_6;
}

JNIEXPORT jint JNICALL Java_org_calnolin_jni_WprintJni_nativeInit(JNIEnv *env, jobject self, jobject handler, jstring libDir,
                                                                   jobject renderer, jobjectArray options) {
    pthread_mutex_lock(&g_lock);
    if (g_job_handler) (*env)->DeleteGlobalRef(env, g_job_handler);
    g_job_handler = (*env)->NewGlobalRef(env, handler);
    pthread_mutex_unlock(&g_lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_org_calnolin_jni_WprintJni_nativeShouldLoadPdfLibs(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT void JNICALL Java_org_calnolin_jni_WprintJni_nativeSetSourceInfo(JNIEnv *env, jobject self, jstring a, jstring b, jstring c) {}
JNIEXPORT jint JNICALL Java_org_calnolin_jni_WprintJni_nativeSetTimeouts(JNIEnv *env, jobject self, jint a, jint b, jint c) { return 0; }
JNIEXPORT void JNICALL Java_org_calnolin_jni_WprintJni_nativeSetNeedPrintingData(JNIEnv *env, jobject self, jboolean need) {}
JNIEXPORT void JNICALL Java_org_calnolin_jni_WprintJni_nativeSetPolicyListener(JNIEnv *env, jobject self, jboolean reg) {
    g_policy_listener = reg;
}
JNIEXPORT jint JNICALL Java_org_calnolin_jni_WprintJni_nativeGetDefaultIppPort(JNIEnv *env, jobject self) { return 631; }

JNIEXPORT jint JNICALL Java_org_calnolin_jni_WprintJni_nativeExit(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&g_lock);
    if (g_job_handler) (*env)->DeleteGlobalRef(env, g_job_handler);
    g_job_handler = NULL;
    pthread_mutex_unlock(&g_lock);
    return 0;
}

/* Counts the page objects of a PDF ("/Type /Page", not "/Pages"); -1 when it can't be read. */
JNIEXPORT jint JNICALL Java_org_calnolin_jni_WprintJni_nativeGetPdfPageCount(JNIEnv *env, jobject self, jstring file) {
    char *name = jstr(env, file);
    FILE *f = name ? fopen(name, "rb") : NULL;
    free(name);
    if (!f) return -1;
    buf_t b = {0};
    char chunk[8192];
    size_t r;
    while ((r = fread(chunk, 1, sizeof(chunk), f)) > 0) put(&b, chunk, r);
    fclose(f);
    int pages = 0;
    for (size_t i = 0; i + 5 < b.n; i++) {
        if (memcmp(b.d + i, "/Type", 5) != 0) continue;
        size_t j = i + 5;
        while (j < b.n && (b.d[j] == ' ' || b.d[j] == '\r' || b.d[j] == '\n')) j++;
        if (j + 5 <= b.n && memcmp(b.d + j, "/Page", 5) == 0 && (j + 5 == b.n || b.d[j + 5] != 's')) pages++;
    }
    free(b.d);
    return pages;
}

/* ---- natives: capabilities and job parameters ---- */

JNIEXPORT jint JNICALL Java_org_calnolin_jni_WprintJni_nativeGetCapabilities(JNIEnv *env, jobject self, jstring localId, jstring jip,
        jint port, jstring jpath, jstring jscheme, jstring jtoken, jstring jlocale, jobject caps, jboolean includeMediaColDatabase) {
    int tls = scheme_tls(env, jscheme);
    if (tls < 0) return -1;
    char *ip = jstr(env, jip), *path = jstr(env, jpath), *token = jstr(env, jtoken), *locale = jstr(env, jlocale);
    const char *all[] = { "all", "media-col-database" };
    ipp_msg_t m;
    int rc = get_printer_attributes(ip, port, tls, path, token, locale, all, includeMediaColDatabase ? 2 : 1, &m);
    if (rc == 0) {
        char uri[512];
        make_uri(uri, sizeof(uri), ip, port, tls, path);
        set_str(env, caps, "mPrinterUri", uri);
        ipp_attr_t *uris = find(&m, "printer-uri-supported");
        char *secure = NULL;
        for (int i = 0; uris && i < uris->n; i++) {
            char *u = str_at(uris, i);
            if (!secure && strncmp(u, "ipps://", 7) == 0) secure = u; else free(u);
        }
        set_str(env, caps, "mSecurePrinterUri", secure);
        set_bool(env, caps, "mCanSsl", secure != NULL);
        free(secure);
        set_attr_str(env, caps, "mPrinterName", &m, "printer-name");
        set_attr_str(env, caps, "mPrinterMake", &m, "printer-make-and-model");
        set_attr_str(env, caps, "mPrinterLocation", &m, "printer-location");
        set_attr_str(env, caps, "mPrinterUuid", &m, "printer-uuid");
        set_attr_str(env, caps, "mPrinterDnsSdName", &m, "printer-dns-sd-name");
        set_attr_str(env, caps, "mSuppliesUri", &m, "printer-supply-info-uri");
        set_attr_str(env, caps, "mMediaDefault", &m, "media-default");
        set_attr_str(env, caps, "mOutputTrayDefault", &m, "output-bin-default");

        ipp_attr_t *formats = find(&m, "document-format-supported");
        set_bool(env, caps, "mIsSupported", has(formats, "application/pdf") || has(formats, "image/pwg-raster") || has(formats, "application/PCLm"));
        set_obj(env, caps, "mSupportedMimeTypes", "[Ljava/lang/String;", str_array(env, formats, NULL));
        ipp_attr_t *sides = find(&m, "sides-supported");
        set_bool(env, caps, "mCanDuplex", has_prefix(sides, "two-sided"));
        set_bool(env, caps, "mCanPrintColor", has(find(&m, "print-color-mode-supported"), "color")
                 || bool_value(&m, "color-supported"));
        ipp_attr_t *copies = find(&m, "copies-supported");
        set_bool(env, caps, "mCanCopy", copies && copies->n && copies->len[0] == 8 && be32(copies->v[0] + 4) > 1);
        ipp_attr_t *ops = find(&m, "operations-supported");
        int can_cancel = 0;
        for (int i = 0; ops && i < ops->n; i++) if (int_at(ops, i) == 0x0008) can_cancel = 1;
        set_bool(env, caps, "mCanCancel", can_cancel);
        ipp_attr_t *auth = find(&m, "uri-authentication-supported");
        set_bool(env, caps, "mCanAuthenticate", has(auth, "basic") || has(auth, "digest"));
        set_str(env, caps, "mAuthType", has(auth, "digest") ? "digest" : has(auth, "basic") ? "basic" : NULL);
        int pin = int_value(&m, "job-password-supported", 0);
        set_bool(env, caps, "mCanPinprint", pin > 0);
        set_obj(env, caps, "mSupportedMaxPinLength", "[I", int_array(env, &pin, 1));
        set_bool(env, caps, "mCanAccounting", bool_value(&m, "job-account-id-supported"));
        ipp_attr_t *quality = find(&m, "print-quality-supported");
        int q[3] = {0};
        for (int i = 0; quality && i < quality->n; i++) if (int_at(quality, i) >= 3 && int_at(quality, i) <= 5) q[int_at(quality, i) - 3] = 1;
        set_bool(env, caps, "mSupportsQualityDraft", q[0]);
        set_bool(env, caps, "mSupportsQualityNormal", q[1]);
        set_bool(env, caps, "mSupportsQualityHigh", q[2]);
        set_int(env, caps, "mPrintQualityDefault", int_value(&m, "print-quality-default", 4));
        ipp_attr_t *handling = find(&m, "multiple-document-handling-supported");
        set_bool(env, caps, "mSupportCollate", has(handling, "separate-documents-collated-copies"));
        set_bool(env, caps, "mMultipleDocumentHandling", handling != NULL);
        set_int(env, caps, "mPrinterTopMargin", int_value(&m, "media-top-margin-supported", 0));
        set_int(env, caps, "mPrinterBottomMargin", int_value(&m, "media-bottom-margin-supported", 0));
        set_int(env, caps, "mPrinterLeftMargin", int_value(&m, "media-left-margin-supported", 0));
        set_int(env, caps, "mPrinterRightMargin", int_value(&m, "media-right-margin-supported", 0));
        set_bool(env, caps, "mCanPrintBorderless", int_value(&m, "media-top-margin-supported", 1) == 0
                 && int_value(&m, "media-left-margin-supported", 1) == 0);

        set_obj(env, caps, "mSupportedMediaSizes", "[I", codes_of(env, find(&m, "media-supported"), "PAPER_SIZE_MAP"));
        set_obj(env, caps, "mReadyMediaSizes", "[I", codes_of(env, find(&m, "media-ready"), "PAPER_SIZE_MAP"));
        set_obj(env, caps, "mSupportedMediaTypes", "[I", codes_of(env, find(&m, "media-type-supported"), "PAPER_TYPE_MAP"));
        set_obj(env, caps, "mAdditionalMediaSizes", "[I", int_array(env, NULL, 0));
        set_obj(env, caps, "mUnupportedDuplexSizes", "[I", int_array(env, NULL, 0));
        set_obj(env, caps, "mSupportedMediaTrays", "[Ljava/lang/String;", str_array(env, find(&m, "media-source-supported"), NULL));
        set_obj(env, caps, "mInputTray", "[Ljava/lang/String;", str_array(env, NULL, NULL));
        set_obj(env, caps, "mMediaSizeInTray", "[I", int_array(env, NULL, 0));
        set_obj(env, caps, "mMediaTypeInTray", "[Ljava/lang/String;", str_array(env, NULL, NULL));
        set_obj(env, caps, "mPrinterInputTrays", "[Ljava/lang/String;", str_array(env, find(&m, "printer-input-tray"), NULL));
        set_obj(env, caps, "mPrinterOutputTrays", "[Ljava/lang/String;", str_array(env, find(&m, "printer-output-tray"), NULL));
        set_obj(env, caps, "mSupportedOutputTrays", "[Ljava/lang/String;", str_array(env, find(&m, "output-bin-supported"), NULL));
        set_obj(env, caps, "mSupportedFinishings", "[I", ints_of(env, find(&m, "finishings-supported")));
        set_obj(env, caps, "mSupportedNumberUp", "[I", ints_of(env, find(&m, "number-up-supported")));
        set_obj(env, caps, "mSupportedPrintOrder", "[I", int_array(env, NULL, 0));
        set_obj(env, caps, "mFaceUpDownStatus", "[I", int_array(env, NULL, 0));
        set_int(env, caps, "mNumberUpDefault", int_value(&m, "number-up-default", 1));
        set_obj(env, caps, "mPrinterIconUris", "[Ljava/lang/String;", str_array(env, find(&m, "printer-icons"), NULL));
        set_obj(env, caps, "mMarkerNames", "[Ljava/lang/String;", str_array(env, find(&m, "marker-names"), NULL));
        set_obj(env, caps, "mMarkerTypes", "[Ljava/lang/String;", str_array(env, find(&m, "marker-types"), NULL));
        set_obj(env, caps, "mMarkerColors", "[Ljava/lang/String;", str_array(env, find(&m, "marker-colors"), NULL));
        set_obj(env, caps, "mMarkerLevel", "[I", ints_of(env, find(&m, "marker-levels")));
        set_obj(env, caps, "mMarkerLowLevel", "[I", ints_of(env, find(&m, "marker-low-levels")));
        set_obj(env, caps, "mMarkerHighLevel", "[I", ints_of(env, find(&m, "marker-high-levels")));
        set_obj(env, caps, "mPrinterStringsLanguagesSupported", "[Ljava/lang/String;",
                str_array(env, find(&m, "printer-strings-languages-supported"), NULL));
        ipp_free(&m);
    }
    free(ip); free(path); free(token); free(locale);
    return rc;
}

/* Defaults for a job from the printer's capabilities (as getCapabilities filled them). */
JNIEXPORT jint JNICALL Java_org_calnolin_jni_WprintJni_nativeGetDefaultJobParameters(JNIEnv *env, jobject self, jstring ip, jint port,
                                                                                      jobject params, jobject caps) {
    if (!params || !caps) return -1;
    jfieldID f = (*env)->GetStaticFieldID(env, g_mappings_class, "PAPER_SIZE_MAP", "Ljava/util/Map;");
    jobject map = (*env)->GetStaticObjectField(env, g_mappings_class, f);
    jobject media = (*env)->GetObjectField(env, caps, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, caps), "mMediaDefault", "Ljava/lang/String;"));
    int size = media ? (*env)->CallStaticIntMethod(env, g_mappings_class, g_get_key, map, media) : -1;
    set_int(env, params, "mMediaSize", size != -1 ? size : 26);
    set_int(env, params, "mNumCopies", 1);
    set_int(env, params, "mDuplex", 0);
    jboolean color = (*env)->GetBooleanField(env, caps, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, caps), "mCanPrintColor", "Z"));
    set_int(env, params, "mColorSpace", color ? 1 : 0);
    int quality = get_int(env, caps, "mPrintQualityDefault");
    set_int(env, params, "mQuality", quality >= 3 && quality <= 5 ? quality - 3 : 1);
    set_int(env, params, "mNumberUp", 1);
    set_int(env, params, "mPdfRenderResolution", 300);
    return 0;
}

/* The parameters given are final as they are: the printer takes the document unchanged. */
JNIEXPORT jint JNICALL Java_org_calnolin_jni_WprintJni_nativeGetFinalJobParameters(JNIEnv *env, jobject self, jstring ip, jint port,
                                                                                    jobject params, jobject caps) {
    return params && caps ? 0 : -1;
}

/* ---- natives: printer status ---- */

JNIEXPORT jobject JNICALL Java_org_calnolin_jni_WprintJni_nativeGetPrinterStatus(JNIEnv *env, jobject self, jstring jip, jint port,
        jstring jpath, jstring jscheme, jstring jtoken, jstring jlocale) {
    int tls = jscheme ? scheme_tls(env, jscheme) : 0;
    if (tls < 0) return NULL;
    char *ip = jstr(env, jip), *path = jstr(env, jpath), *token = jstr(env, jtoken), *locale = jstr(env, jlocale);
    const char *req[] = { "printer-state", "printer-state-reasons" };
    ipp_msg_t m;
    jobject result = NULL;
    if (get_printer_attributes(ip, port, tls, path, token, locale, req, 2, &m) == 0) {
        result = printer_status(env, &m);
        ipp_free(&m);
    }
    free(ip); free(path); free(token); free(locale);
    return result;
}

JNIEXPORT jstring JNICALL Java_org_calnolin_jni_WprintJni_nativeGetStringsUriForLanguage(JNIEnv *env, jobject self, jstring jlang,
        jstring sysLang, jstring jip, jint port, jstring jpath, jstring jscheme, jstring serviceName) {
    int tls = jscheme ? scheme_tls(env, jscheme) : 0;
    if (tls < 0) return NULL;
    char *ip = jstr(env, jip), *path = jstr(env, jpath), *lang = jstr(env, jlang);
    const char *req[] = { "printer-strings-uri" };
    ipp_msg_t m;
    jstring result = NULL;
    if (get_printer_attributes(ip, port, tls, path, NULL, lang, req, 1, &m) == 0) {
        ipp_attr_t *a = find(&m, "printer-strings-uri");
        if (a && a->n) { char *s = str_at(a, 0); result = (*env)->NewStringUTF(env, s); free(s); }
        ipp_free(&m);
    }
    free(ip); free(path); free(lang);
    return result;
}

typedef struct { int used, active, tls; char *ip, *path, *token; int port; jobject monitor; } monitor_t;
static monitor_t g_monitors[MAX_MONITORS];

JNIEXPORT jlong JNICALL Java_org_calnolin_jni_WprintJni_nativeMonitorStatusSetup(JNIEnv *env, jobject self, jstring ip, jint port,
        jstring path, jstring jscheme, jstring user, jstring token, jstring locale) {
    int tls = jscheme ? scheme_tls(env, jscheme) : 0;
    if (tls < 0) return 0;
    pthread_mutex_lock(&g_lock);
    for (int i = 0; i < MAX_MONITORS; i++) {
        if (!g_monitors[i].used) {
            monitor_t *mon = &g_monitors[i];
            memset(mon, 0, sizeof(*mon));
            mon->used = 1;
            mon->ip = jstr(env, ip); mon->path = jstr(env, path); mon->token = jstr(env, token);
            mon->port = port;
            mon->tls = tls;
            pthread_mutex_unlock(&g_lock);
            return i + 1;
        }
    }
    pthread_mutex_unlock(&g_lock);
    return 0;
}

/* Polls the printer about once a second and reports each change (null when it stops answering). */
static void *monitor_thread(void *arg) {
    monitor_t *mon = arg;
    JNIEnv *env = attach();
    jmethodID update = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, mon->monitor), "updateStatus", "(Lorg/calnolin/common/StatusParams;)V");
    const char *req[] = { "printer-state", "printer-state-reasons" };
    char last[1024] = "";
    while (1) {
        pthread_mutex_lock(&g_lock);
        int active = mon->active;
        pthread_mutex_unlock(&g_lock);
        if (!active) break;
        ipp_msg_t m;
        (*env)->PushLocalFrame(env, 64);
        char now[1024] = "offline";
        jobject status = NULL;
        if (get_printer_attributes(mon->ip, mon->port, mon->tls, mon->path, mon->token, NULL, req, 2, &m) == 0) {
            ipp_attr_t *reasons = find(&m, "printer-state-reasons");
            int len = snprintf(now, sizeof(now), "%d", int_value(&m, "printer-state", 0));
            for (int i = 0; reasons && i < reasons->n && len < (int) sizeof(now) - 1; i++) {
                len += snprintf(now + len, sizeof(now) - len, ",%.*s", reasons->len[i], (const char *) reasons->v[i]);
            }
            status = printer_status(env, &m);
            ipp_free(&m);
        }
        if (strcmp(now, last) != 0) {
            strcpy(last, now);
            (*env)->CallVoidMethod(env, mon->monitor, update, status);
            if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
        }
        (*env)->PopLocalFrame(env, NULL);
        for (int i = 0; i < 10 && mon->active; i++) usleep(100000);
    }
    pthread_mutex_lock(&g_lock);
    (*env)->DeleteGlobalRef(env, mon->monitor);
    free(mon->ip); free(mon->path); free(mon->token);
    memset(mon, 0, sizeof(*mon));
    pthread_mutex_unlock(&g_lock);
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

JNIEXPORT void JNICALL Java_org_calnolin_jni_WprintJni_nativeMonitorStatusStart(JNIEnv *env, jobject self, jlong handle, jobject monitor) {
    if (handle < 1 || handle > MAX_MONITORS || !monitor) return;
    monitor_t *mon = &g_monitors[handle - 1];
    pthread_mutex_lock(&g_lock);
    int start = mon->used && !mon->active;
    if (start) { mon->active = 1; mon->monitor = (*env)->NewGlobalRef(env, monitor); }
    pthread_mutex_unlock(&g_lock);
    if (start) {
        pthread_t t;
        pthread_create(&t, NULL, monitor_thread, mon);
        pthread_detach(t);
    }
}

JNIEXPORT void JNICALL Java_org_calnolin_jni_WprintJni_nativeMonitorStatusStop(JNIEnv *env, jobject self, jlong handle) {
    if (handle < 1 || handle > MAX_MONITORS) return;
    pthread_mutex_lock(&g_lock);
    monitor_t *mon = &g_monitors[handle - 1];
    if (mon->active) {
        mon->active = 0;
    } else if (mon->used) {
        free(mon->ip); free(mon->path); free(mon->token);
        memset(mon, 0, sizeof(*mon));
    }
    pthread_mutex_unlock(&g_lock);
}

/* ---- natives: jobs ---- */

typedef struct {
    /* sent: the document went to the printer; done: the final status is reported; running: the
     * job's thread is alive; ended: the Java side ended the job (the slot is freed when both end). */
    int used, cancel, sent, done, running, ended;
    char *ip, *path, *token, *format, *job_name, *user, *sides, *color, *media, *client_job_id;
    char **files;
    int nfiles, port, tls, copies, duplex, pages, quality, number_up, nfinishings, finishings[16];
    /* known: the certificate the capabilities hold for the printer; seen: the one it presents. */
    buf_t known, seen;
} job_t;
static job_t g_jobs[MAX_JOBS];

/* Reports a job status to JobHandler.jobCallback; nothing more once the final one is reported. */
static void job_report(JNIEnv *env, job_t *job, const char *state, const char *result, jobjectArray reasons, int pages, int final) {
    jobject p = (*env)->NewObject(env, g_params_class, g_params_ctor);
    set_str(env, p, "jobState", state);
    set_str(env, p, "jobDoneResult", result);
    if (reasons) set_obj(env, p, "blockedReasons", "[Ljava/lang/String;", reasons);
    set_int(env, p, "pageNum", pages);
    set_int(env, p, "copyNum", pages > 0 ? 1 : 0);
    pthread_mutex_lock(&g_lock);
    if (job->seen.n) {
        jbyteArray cert = (*env)->NewByteArray(env, (jsize) job->seen.n);
        (*env)->SetByteArrayRegion(env, cert, 0, (jsize) job->seen.n, (const jbyte *) job->seen.d);
        set_obj(env, p, "certificate", "[B", cert);
    }
    if (!job->done && g_job_handler) {
        jmethodID cb = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, g_job_handler), "jobCallback", "(ILorg/calnolin/jni/WprintCallbackParams;)V");
        (*env)->CallVoidMethod(env, g_job_handler, cb, (int) (job - g_jobs) + 1, p);
        if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    }
    if (final) job->done = 1;
    pthread_mutex_unlock(&g_lock);
    (*env)->DeleteLocalRef(env, p);
}

static jobjectArray one_reason(JNIEnv *env, const char *reason) {
    jobjectArray arr = (*env)->NewObjectArray(env, 1, g_string_class, NULL);
    jstring s = (*env)->NewStringUTF(env, reason);
    (*env)->SetObjectArrayElement(env, arr, 0, s);
    (*env)->DeleteLocalRef(env, s);
    return arr;
}

static void job_free(job_t *job);

static int is_cancelled(job_t *job) {
    pthread_mutex_lock(&g_lock);
    int c = job->cancel;
    pthread_mutex_unlock(&g_lock);
    return c;
}

static int read_file(const char *name, buf_t *out) {
    FILE *f = fopen(name, "rb");
    if (!f) return -1;
    char chunk[8192];
    size_t r;
    while ((r = fread(chunk, 1, sizeof(chunk), f)) > 0) put(out, chunk, r);
    fclose(f);
    return 0;
}

/* Sends a job operation (Get-Job-Attributes or Cancel-Job) for a job id; returns its job-state or -1. */
static int job_operation(job_t *job, int op, int job_id, ipp_msg_t *out) {
    char uri[512];
    make_uri(uri, sizeof(uri), job->ip, job->port, job->tls, job->path);
    buf_t req = {0};
    ipp_start(&req, op, uri, NULL);
    attr_i(&req, 0x21, "job-id", job_id);
    attr_s(&req, 0x42, "requesting-user-name", job->user);
    put8(&req, 0x03);
    int rc = ipp_post(job->ip, job->port, job->tls, job->path, job->token, &req, NULL, 0, out);
    free(req.d);
    if (rc != 0) return -1;
    return int_value(out, "job-state", -1);
}

/* MD5 of a string, in hex, through the VM's MessageDigest. */
static void md5_hex(JNIEnv *env, const char *s, char out[33]) {
    jclass md = (*env)->FindClass(env, "java/security/MessageDigest");
    jstring name = (*env)->NewStringUTF(env, "MD5");
    jobject digest = (*env)->CallStaticObjectMethod(env, md, (*env)->GetStaticMethodID(env, md, "getInstance",
            "(Ljava/lang/String;)Ljava/security/MessageDigest;"), name);
    jbyteArray in = (*env)->NewByteArray(env, (jsize) strlen(s));
    (*env)->SetByteArrayRegion(env, in, 0, (jsize) strlen(s), (const jbyte *) s);
    jbyteArray hash = (*env)->CallObjectMethod(env, digest, (*env)->GetMethodID(env, md, "digest", "([B)[B"), in);
    jbyte b[16];
    (*env)->GetByteArrayRegion(env, hash, 0, 16, b);
    for (int i = 0; i < 16; i++) sprintf(out + 2 * i, "%02x", (unsigned char) b[i]);
    (*env)->DeleteLocalRef(env, hash); (*env)->DeleteLocalRef(env, in); (*env)->DeleteLocalRef(env, digest);
    (*env)->DeleteLocalRef(env, name); (*env)->DeleteLocalRef(env, md);
}

static void challenge_value(const char *challenge, const char *key, char *out, size_t n) {
    char pattern[32];
    snprintf(pattern, sizeof(pattern), "%s=\"", key);
    const char *v = strstr(challenge, pattern);
    out[0] = 0;
    if (v) snprintf(out, n, "%.*s", (int) strcspn(v + strlen(pattern), "\""), v + strlen(pattern));
}

/* The answer to a printer's Digest challenge (RFC 2617, without qop) for a job, with the user name and
 * password that JobHandler holds for the printer; when it holds none, the user is asked through
 * credentialsCallback and the answer is awaited. NULL when none comes, the job is cancelled or the
 * printer asks for another scheme. */
static char *digest_authorization(JNIEnv *env, job_t *job, const char *challenge) {
    if (strncasecmp(challenge, "Digest ", 7) != 0) return NULL;
    jclass handler = (*env)->GetObjectClass(env, g_job_handler);
    jmethodID get = (*env)->GetMethodID(env, handler, "getCredentials", "(Ljava/lang/String;)Ljava/lang/String;");
    char resource[512];
    snprintf(resource, sizeof(resource), "%s%s", job->ip, job->path);
    jstring host = (*env)->NewStringUTF(env, resource);
    jstring userpass = (*env)->CallObjectMethod(env, g_job_handler, get, host);
    if (!userpass) {
        jstring none = (*env)->NewStringUTF(env, ""), type = (*env)->NewStringUTF(env, "digest");
        (*env)->CallVoidMethod(env, g_job_handler, (*env)->GetMethodID(env, handler, "credentialsCallback",
                "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V"), host, none, type);
        for (int i = 0; i < 600 && !userpass && !is_cancelled(job); i++) {
            usleep(200000);
            userpass = (*env)->CallObjectMethod(env, g_job_handler, get, host);
        }
    }
    char *up = jstr(env, userpass), *colon = up ? strchr(up, ':') : NULL;
    if (!colon) { free(up); return NULL; }
    *colon = 0;
    char realm[128], nonce[128], a1[512], ha1[33], a2[600], ha2[33], all[300], response[33];
    challenge_value(challenge, "realm", realm, sizeof(realm));
    challenge_value(challenge, "nonce", nonce, sizeof(nonce));
    const char *path = job->path && *job->path ? job->path : "/";
    snprintf(a1, sizeof(a1), "%s:%s:%s", up, realm, colon + 1);
    md5_hex(env, a1, ha1);
    snprintf(a2, sizeof(a2), "POST:%s", path);
    md5_hex(env, a2, ha2);
    snprintf(all, sizeof(all), "%s:%s:%s", ha1, nonce, ha2);
    md5_hex(env, all, response);
    char *authz = malloc(1024);
    snprintf(authz, 1024, "Digest username=\"%s\", realm=\"%s\", nonce=\"%s\", uri=\"%s\", response=\"%s\"",
             up, realm, nonce, path, response);
    free(up);
    return authz;
}

/* A Print-Job or Validate-Job request with the job's attributes. */
static void job_request(job_t *job, int op, buf_t *req) {
    char uri[512];
    make_uri(uri, sizeof(uri), job->ip, job->port, job->tls, job->path);
    ipp_start(req, op, uri, NULL);
    attr_s(req, 0x42, "requesting-user-name", job->user);
    attr_s(req, 0x42, "job-name", job->job_name);
    attr_s(req, 0x49, "document-format", job->format);
    put8(req, 0x02);
    attr_i(req, 0x21, "copies", job->copies > 0 ? job->copies : 1);
    if (job->sides) attr_s(req, 0x44, "sides", job->sides);
    if (job->color) attr_s(req, 0x44, "print-color-mode", job->color);
    if (job->media) attr_s(req, 0x44, "media", job->media);
    if (job->quality >= 3 && job->quality <= 5) attr_i(req, 0x23, "print-quality", job->quality);
    if (job->number_up > 1) attr_i(req, 0x21, "number-up", job->number_up);
    for (int i = 0; i < job->nfinishings; i++) attr_i(req, 0x23, i ? "" : "finishings", job->finishings[i]);
    put8(req, 0x03);
}

/* The sides that the printer's print policy puts in place of the job's, from its answer to
 * Validate-Job (successful-ok-attributes-ignored-or-substituted, the values in its unsupported
 * attributes group); NULL when it takes the job as it is. */
static char *policy_sides(job_t *job) {
    buf_t req = {0};
    job_request(job, 0x0004, &req);
    ipp_msg_t m;
    char *sides = NULL;
    if (ipp_post(job->ip, job->port, job->tls, job->path, job->token, &req, NULL, 0, &m) == 0) {
        ipp_attr_t *a = find(&m, "sides");
        if (m.status == 0x0001 && a && a->group == 0x05 && a->n) sides = str_at(a, 0);
        ipp_free(&m);
    }
    free(req.d);
    return sides;
}

/* Reports the policy to JobHandler.policyCallback as WprintPolicyParams (the job's and the policy's
 * sides; the other values alike) and waits until JobHandler has it accepted; 0 when the job is
 * cancelled or no answer comes. */
static int policy_accepted(JNIEnv *env, job_t *job, const char *sides) {
    jobject p = (*env)->NewObject(env, g_policy_class, (*env)->GetMethodID(env, g_policy_class, "<init>", "()V"));
    const char *ids[] = { "mJobAccountUserId", "mPolicyAccountUserId", "mJobAccountId", "mPolicyAccountId" };
    for (int i = 0; i < 4; i++) set_str(env, p, ids[i], "");
    set_str(env, p, "mClientJobId", job->client_job_id);
    set_obj(env, p, "mJobFinishing", "[I", int_array(env, NULL, 0));
    set_obj(env, p, "mPolicyFinishing", "[I", int_array(env, NULL, 0));
    set_int(env, p, "mJobDuplex", job->duplex);
    jobject map = (*env)->GetStaticObjectField(env, g_mappings_class, (*env)->GetStaticFieldID(env, g_mappings_class, "DUPLEX_MAP", "Ljava/util/Map;"));
    jstring js = (*env)->NewStringUTF(env, sides);
    set_int(env, p, "mPolicyDuplex", (*env)->CallStaticIntMethod(env, g_mappings_class, g_get_key, map, js));
    jclass handler = (*env)->GetObjectClass(env, g_job_handler);
    (*env)->CallVoidMethod(env, g_job_handler, (*env)->GetMethodID(env, handler, "policyCallback",
            "(Lorg/calnolin/jni/WprintPolicyParams;)V"), p);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    jmethodID accepted = (*env)->GetMethodID(env, handler, "isPolicyAccepted", "()Z");
    int ok = 0;
    for (int i = 0; i < 600 && !(ok = (*env)->CallBooleanMethod(env, g_job_handler, accepted)) && !is_cancelled(job); i++) {
        usleep(200000);
    }
    (*env)->DeleteLocalRef(env, js); (*env)->DeleteLocalRef(env, map); (*env)->DeleteLocalRef(env, p);
    return ok && !is_cancelled(job);
}

/* The job's life: over TLS, check the printer's certificate against the known one; wait while the
 * printer is stopped (blocked); take its print policy (asked through policyCallback when a listener
 * is set); send each file with Print-Job, then follow the printer's job until it ends, cancelling it
 * there when asked. */
static void *job_thread(void *arg) {
    job_t *job = arg;
    JNIEnv *env = attach();
    const char *status_req[] = { "printer-state", "printer-state-reasons" };
    const char *result = "job-success";
    jobjectArray reasons = NULL;
    char *authz = NULL, *policy = NULL;
    int blocked = 0;
    if (job->tls) {
        buf_t seen = {0};
        int got = peer_certificate(job->ip, job->port, &seen);
        pthread_mutex_lock(&g_lock);
        job->seen = seen;
        pthread_mutex_unlock(&g_lock);
        if (got != 0) { result = "job-failed"; reasons = one_reason(env, "device-offline"); goto end; }
        if (seen.n != job->known.n || memcmp(seen.d, job->known.d, seen.n) != 0) { result = "bad-certificate"; goto end; }
    }
    while (1) {
        ipp_msg_t m;
        if (is_cancelled(job)) { result = "job-cancelled"; goto end; }
        if (get_printer_attributes(job->ip, job->port, job->tls, job->path, job->token, NULL, status_req, 2, &m) != 0) {
            result = "job-failed"; reasons = one_reason(env, "device-offline"); goto end;
        }
        int stopped = int_value(&m, "printer-state", 3) == 5;
        if (stopped && !blocked) {
            jobject status = printer_status(env, &m);
            jobjectArray why = (*env)->GetObjectField(env, status, (*env)->GetFieldID(env, g_params_class, "blockedReasons", "[Ljava/lang/String;"));
            job_report(env, job, "print-job-blocked", NULL,
                       (*env)->GetArrayLength(env, why) > 0 ? why : one_reason(env, "printer-stopped"), 0, 0);
            (*env)->DeleteLocalRef(env, status);
        }
        ipp_free(&m);
        if (!stopped) break;
        blocked = 1;
        usleep(200000);
    }
    if ((policy = policy_sides(job)) != NULL) {
        if (g_policy_listener && !policy_accepted(env, job, policy)) { free(policy); result = "job-cancelled"; goto end; }
        free(job->sides);
        job->sides = policy;
    }
    pthread_mutex_lock(&g_lock);
    job->sent = !job->cancel;
    pthread_mutex_unlock(&g_lock);
    if (!job->sent) { result = "job-cancelled"; goto end; }
    job_report(env, job, "print-job-running", NULL, NULL, 0, 0);
    for (int f = 0; f < job->nfiles; f++) {
        buf_t doc = {0};
        if (read_file(job->files[f], &doc) != 0) { result = "failed-job-corrupt"; goto end; }
        buf_t req = {0};
        job_request(job, 0x0002, &req);
        ipp_msg_t m;
        int rc = ipp_post(job->ip, job->port, job->tls, job->path, authz ? authz : job->token, &req, doc.d, doc.n, &m);
        if (rc != 0 && m.http == 401 && !authz && (authz = digest_authorization(env, job, m.challenge)) != NULL) {
            rc = ipp_post(job->ip, job->port, job->tls, job->path, authz, &req, doc.d, doc.n, &m);
        }
        free(req.d);
        free(doc.d);
        if (rc != 0 && m.http == 401) { result = "job-authentication-canceled"; goto end; }
        if (rc != 0) { result = "job-failed"; reasons = one_reason(env, "device-offline"); goto end; }
        if (m.status == 0x040B && find(&m, "sides")) {
            /* The printer refused the job's sides: the client may resend it one-sided. */
            result = "job-sides-unsupported";
            ipp_free(&m); goto end;
        }
        if (m.status >= 0x0400) {
            ipp_attr_t *msg = find(&m, "status-message");
            char *s = msg && msg->n ? str_at(msg, 0) : strdup("job-failed");
            result = "job-failed"; reasons = one_reason(env, s);
            free(s); ipp_free(&m); goto end;
        }
        int job_id = int_value(&m, "job-id", 0), state = int_value(&m, "job-state", 3), cancel_sent = 0;
        while (state < 7) {
            ipp_free(&m);
            if (is_cancelled(job) && !cancel_sent) { job_operation(job, 0x0008, job_id, &m); ipp_free(&m); cancel_sent = 1; }
            usleep(200000);
            state = job_operation(job, 0x0009, job_id, &m);
            if (state < 0) { result = "job-failed"; reasons = one_reason(env, "device-offline"); goto end; }
        }
        if (state == 7) {
            result = "job-cancelled";
        } else if (state == 8) {
            result = "job-failed";
            reasons = str_array(env, find(&m, "job-state-reasons"), "none");
        }
        ipp_free(&m);
        if (state != 9) goto end;
    }
end:
    job_report(env, job, "print-job-complete", result, reasons, strcmp(result, "job-success") == 0 ? job->pages : 0, 1);
    free(authz);
    pthread_mutex_lock(&g_lock);
    job->running = 0;
    if (job->ended) job_free(job);
    pthread_mutex_unlock(&g_lock);
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

static void job_free(job_t *job) {
    free(job->ip); free(job->path); free(job->token); free(job->format); free(job->job_name); free(job->user);
    free(job->sides); free(job->color); free(job->media); free(job->client_job_id);
    free(job->known.d); free(job->seen.d);
    for (int i = 0; i < job->nfiles; i++) free(job->files[i]);
    free(job->files);
    memset(job, 0, sizeof(*job));
}

static char *map_value(JNIEnv *env, const char *map_name, int key) {
    jobject map = (*env)->GetStaticObjectField(env, g_mappings_class, (*env)->GetStaticFieldID(env, g_mappings_class, map_name, "Ljava/util/Map;"));
    jobject boxed = (*env)->CallStaticObjectMethod(env, g_integer_class, g_integer_value_of, key);
    jmethodID get = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/util/Map"), "get", "(Ljava/lang/Object;)Ljava/lang/Object;");
    return jstr(env, (*env)->CallObjectMethod(env, map, get, boxed));
}

static jobject start_result(JNIEnv *env, int handle, int tls) {
    jstring format = (*env)->NewStringUTF(env, "application/pdf"), scheme = (*env)->NewStringUTF(env, tls ? "ipps" : "ipp");
    return (*env)->NewObject(env, g_start_result_class, g_start_result_ctor, handle, format, scheme);
}

JNIEXPORT jobject JNICALL Java_org_calnolin_jni_WprintJni_nativeStartJob(JNIEnv *env, jobject self, jstring jip, jint port,
        jstring jmime, jstring jtoken, jobject params, jobject caps, jobjectArray files, jstring searchHost, jint pageCount,
        jint pdfLevel, jstring locale) {
    int nfiles = files ? (*env)->GetArrayLength(env, files) : 0;
    if (!jip || !params || !caps || nfiles == 0) return start_result(env, -1, 0);
    char *mime = jstr(env, jmime);
    const char *format = mime && strcmp(mime, "application/pdf") == 0 ? "application/pdf" : "application/octet-stream";
    free(mime);
    jobjectArray formats = (*env)->GetObjectField(env, caps, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, caps), "mSupportedMimeTypes", "[Ljava/lang/String;"));
    int supported = 0;
    for (int i = 0; formats && i < (*env)->GetArrayLength(env, formats); i++) {
        char *s = jstr(env, (*env)->GetObjectArrayElement(env, formats, i));
        if (s && strcmp(s, format) == 0) supported = 1;
        free(s);
    }
    if (!supported) return start_result(env, -4, 0);

    char *uri = get_str(env, caps, "mPrinterUri");
    const char *path = NULL;
    if (uri && strstr(uri, "://")) path = strchr(strstr(uri, "://") + 3, '/');
    pthread_mutex_lock(&g_lock);
    int slot = -1;
    for (int i = 0; i < MAX_JOBS && slot < 0; i++) if (!g_jobs[i].used) slot = i;
    if (slot >= 0) g_jobs[slot].used = 1;
    pthread_mutex_unlock(&g_lock);
    if (slot < 0) { free(uri); return start_result(env, -1, 0); }
    job_t *job = &g_jobs[slot];
    job->ip = jstr(env, jip);
    job->port = port;
    job->path = strdup(path ? path : "/ipp/print");
    free(uri);
    /* Over TLS when the job goes to the port of the printer's secure uri (631 when it names none). */
    char *secure = get_str(env, caps, "mSecurePrinterUri");
    const char *authority = secure && strstr(secure, "://") ? strstr(secure, "://") + 3 : NULL;
    if (authority) {
        size_t len = strcspn(authority, "/");
        const char *colon = memrchr(authority, ':', len), *bracket = memchr(authority, ']', len);
        job->tls = (colon && (!bracket || colon > bracket) ? atoi(colon + 1) : 631) == port;
    }
    free(secure);
    jbyteArray known = (*env)->GetObjectField(env, caps, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, caps), "mCertificate", "[B"));
    if (known) {
        jbyte *b = (*env)->GetByteArrayElements(env, known, NULL);
        put(&job->known, b, (size_t) (*env)->GetArrayLength(env, known));
        (*env)->ReleaseByteArrayElements(env, known, b, JNI_ABORT);
    }
    job->token = jstr(env, jtoken);
    job->format = strdup(format);
    job->job_name = get_str(env, params, "mJobName");
    if (!job->job_name) job->job_name = strdup("print");
    job->user = get_str(env, params, "mJobOriginatingUserName");
    if (!job->user) job->user = strdup("user");
    job->copies = get_int(env, params, "mNumCopies");
    job->duplex = get_int(env, params, "mDuplex");
    job->sides = map_value(env, "DUPLEX_MAP", job->duplex);
    job->client_job_id = get_str(env, params, "mClientJobId");
    job->color = map_value(env, "COLOR_SPACE_MAP", get_int(env, params, "mColorSpace"));
    job->media = map_value(env, "PAPER_SIZE_MAP", get_int(env, params, "mMediaSize"));
    job->quality = get_int(env, params, "mQuality") + 3;
    job->number_up = get_int(env, params, "mNumberUp");
    jintArray finishings = (*env)->GetObjectField(env, params, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, params), "mFinishing", "[I"));
    job->nfinishings = finishings ? (*env)->GetArrayLength(env, finishings) : 0;
    if (job->nfinishings > 16) job->nfinishings = 16;
    if (finishings) (*env)->GetIntArrayRegion(env, finishings, 0, job->nfinishings, job->finishings);
    job->pages = pageCount;
    job->files = calloc(nfiles, sizeof(char *));
    job->nfiles = nfiles;
    for (int i = 0; i < nfiles; i++) job->files[i] = jstr(env, (*env)->GetObjectArrayElement(env, files, i));
    job->running = 1;
    pthread_t t;
    pthread_create(&t, NULL, job_thread, job);
    pthread_detach(t);
    return start_result(env, slot + 1, job->tls);
}

JNIEXPORT jint JNICALL Java_org_calnolin_jni_WprintJni_nativeCancelJob(JNIEnv *env, jobject self, jint handle) {
    if (handle < 1 || handle > MAX_JOBS) return -1;
    pthread_mutex_lock(&g_lock);
    job_t *job = &g_jobs[handle - 1];
    int rc = job->used && !job->done ? 0 : -1;
    if (rc == 0) job->cancel = 1;
    int here = rc == 0 && !job->sent;
    pthread_mutex_unlock(&g_lock);
    /* A job the printer hasn't got yet ends at once; one at the printer is cancelled there. */
    if (here) job_report(env, job, "print-job-complete", "job-cancelled", NULL, 0, 1);
    return rc;
}

JNIEXPORT jint JNICALL Java_org_calnolin_jni_WprintJni_nativeResumeJob(JNIEnv *env, jobject self, jint handle) {
    if (handle < 1 || handle > MAX_JOBS) return -1;
    pthread_mutex_lock(&g_lock);
    int rc = g_jobs[handle - 1].used && !g_jobs[handle - 1].done ? 0 : -1;
    pthread_mutex_unlock(&g_lock);
    return rc;
}

/* Frees a finished job's slot. */
JNIEXPORT jint JNICALL Java_org_calnolin_jni_WprintJni_nativeEndJob(JNIEnv *env, jobject self, jint handle) {
    if (handle < 1 || handle > MAX_JOBS) return -1;
    pthread_mutex_lock(&g_lock);
    job_t *job = &g_jobs[handle - 1];
    int rc = job->used && job->done ? 0 : -1;
    if (rc == 0 && job->running) job->ended = 1;
    else if (rc == 0) job_free(job);
    pthread_mutex_unlock(&g_lock);
    return rc;
}
