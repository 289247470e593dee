/*
 * Stand-in for the native network scanner library (libScannerLib) behind
 * com.sec.print.mobileprint.sf.ScannerLib. It speaks the plain line protocol of the scanner
 * stand-in (stubs/servers/java/standin/printer/DeviceScanner.java) at the scanner's address and the
 * port of the system property com.sec.print.mobileprint.scan.port (default 9400): "CAPS" for the
 * capabilities, "SCAN w h color" for a session whose pages come as JPEG data, which readImageBlock
 * reads in blocks into the page file named by setParameters / nextPage. convertImagesToPDF puts
 * those JPEG pages into a PDF; convertImageFormat copies to JPEG and, having no decoder, answers -1
 * for other formats. Errors: 0 ok, -1 I/O or protocol, -2 the scanner refused, -3 canceled.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

static int g_fd = -1;
static volatile int g_canceled = 0;
static char g_ip[64];
static char g_file[1024];
static FILE *g_out = NULL;
static int g_pages_left = 0, g_width = 0, g_height = 0;
static long g_remaining = 0;

static int scan_port(JNIEnv *env) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "com.sec.print.mobileprint.scan.port"));
    int port = 9400;
    if (value) {
        const char *s = (*env)->GetStringUTFChars(env, value, NULL);
        port = atoi(s);
        (*env)->ReleaseStringUTFChars(env, value, s);
    }
    return port;
}

static int connect_to(JNIEnv *env, const char *ip) {
    struct sockaddr_in addr;
    memset(&addr, 0, sizeof addr);
    addr.sin_family = AF_INET;
    addr.sin_port = htons((unsigned short) scan_port(env));
    if (inet_pton(AF_INET, ip, &addr.sin_addr) != 1) return -1;
    int fd = socket(AF_INET, SOCK_STREAM, 0);
    if (fd < 0) return -1;
    if (connect(fd, (struct sockaddr *) &addr, sizeof addr) != 0) {
        close(fd);
        return -1;
    }
    return fd;
}

static int send_line(int fd, const char *line) {
    size_t len = strlen(line);
    return send(fd, line, len, 0) == (ssize_t) len ? 0 : -1;
}

static int read_line(int fd, char *buf, size_t size) {
    size_t n = 0;
    while (n + 1 < size) {
        char c;
        if (recv(fd, &c, 1, 0) != 1) return -1;
        if (c == '\n') break;
        buf[n++] = c;
    }
    buf[n] = 0;
    return 0;
}

static jintArray result(JNIEnv *env, const int *values, int count) {
    jintArray a = (*env)->NewIntArray(env, count);
    (*env)->SetIntArrayRegion(env, a, 0, count, (const jint *) values);
    return a;
}

static void copy_string(JNIEnv *env, jstring s, char *buf, size_t size) {
    buf[0] = 0;
    if (!s) return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

/* Reads the next "PAGE w h length" header. */
static int next_page_header(void) {
    char line[128];
    if (read_line(g_fd, line, sizeof line) != 0 || sscanf(line, "PAGE %d %d %ld", &g_width, &g_height, &g_remaining) != 3) return -1;
    return 0;
}

JNIEXPORT jintArray JNICALL Java_com_sec_print_mobileprint_sf_ScannerLib_getCapabilities(JNIEnv *env, jobject self, jstring jip) {
    int caps[8] = {-1, 0, 0, 0, 0, 0, 0, 0};
    char ip[64], line[128];
    copy_string(env, jip, ip, sizeof ip);
    int fd = connect_to(env, ip);
    if (fd >= 0) {
        if (send_line(fd, "CAPS\n") == 0 && read_line(fd, line, sizeof line) == 0
                && sscanf(line, "CAPS %d %d %d %d", &caps[1], &caps[2], &caps[5], &caps[6]) == 4) {
            caps[0] = 0;
        }
        close(fd);
    }
    return result(env, caps, 8);
}

JNIEXPORT jint JNICALL Java_com_sec_print_mobileprint_sf_ScannerLib_startScanSession(JNIEnv *env, jobject self, jstring jip) {
    g_canceled = 0;
    copy_string(env, jip, g_ip, sizeof g_ip);
    g_fd = connect_to(env, g_ip);
    return g_fd >= 0 ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_sec_print_mobileprint_sf_ScannerLib_setParameters(JNIEnv *env, jobject self,
        jint x, jint y, jint width, jint height, jint resolutionMode, jint quality, jint source, jint color,
        jint compression, jstring fileName, jint pageMode) {
    char line[128];
    if (g_fd < 0) return -1;
    copy_string(env, fileName, g_file, sizeof g_file);
    snprintf(line, sizeof line, "SCAN %d %d %d\n", width, height, color == 3 ? 1 : 0);
    if (send_line(g_fd, line) != 0 || read_line(g_fd, line, sizeof line) != 0) return -1;
    if (strncmp(line, "OK ", 3) != 0) return -2;
    g_pages_left = atoi(line + 3);
    return g_pages_left > 0 && next_page_header() == 0 ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_sec_print_mobileprint_sf_ScannerLib_setParameters2(JNIEnv *env, jobject self,
        jint x, jint y, jint width, jint height, jint resolutionMode, jint quality, jint source, jint color,
        jint compression, jstring fileName, jint pageMode, jstring user, jstring password, jint authMode, jint reserved) {
    return Java_com_sec_print_mobileprint_sf_ScannerLib_setParameters(env, self, x, y, width, height, resolutionMode,
            quality, source, color, compression, fileName, pageMode);
}

JNIEXPORT jintArray JNICALL Java_com_sec_print_mobileprint_sf_ScannerLib_readImageBlock(JNIEnv *env, jobject self) {
    int r[8] = {0, 0, 0, 0, 0, 0, 0, 0};
    char buf[32768];
    if (g_canceled) {
        r[0] = -3;
    } else if (g_fd < 0 || (!g_out && !(g_out = fopen(g_file, "wb")))) {
        r[0] = -1;
    } else if (g_remaining > 0) {
        ssize_t n = recv(g_fd, buf, g_remaining < (long) sizeof buf ? (size_t) g_remaining : sizeof buf, 0);
        if (n <= 0 || fwrite(buf, 1, (size_t) n, g_out) != (size_t) n) {
            r[0] = g_canceled ? -3 : -1;
        } else {
            g_remaining -= n;
        }
    }
    r[1] = g_remaining == 0;
    r[5] = g_width;
    r[7] = g_height;
    return result(env, r, 8);
}

JNIEXPORT jintArray JNICALL Java_com_sec_print_mobileprint_sf_ScannerLib_isLastBlock(JNIEnv *env, jobject self) {
    int r[2] = {g_canceled ? -3 : 0, g_remaining == 0};
    return result(env, r, 2);
}

JNIEXPORT jintArray JNICALL Java_com_sec_print_mobileprint_sf_ScannerLib_nextPage(JNIEnv *env, jobject self, jstring fileName) {
    int r[2] = {0, 0};
    if (g_out) {
        fclose(g_out);
        g_out = NULL;
    }
    g_pages_left--;
    if (g_canceled) {
        r[0] = -3;
    } else if (g_pages_left > 0) {
        copy_string(env, fileName, g_file, sizeof g_file);
        r[0] = next_page_header();
        r[1] = 1;
    }
    return result(env, r, 2);
}

JNIEXPORT jint JNICALL Java_com_sec_print_mobileprint_sf_ScannerLib_endScanSession(JNIEnv *env, jobject self) {
    if (g_out) {
        fclose(g_out);
        g_out = NULL;
    }
    if (g_fd >= 0) {
        close(g_fd);
        g_fd = -1;
    }
    return g_canceled ? -3 : 0;
}

JNIEXPORT void JNICALL Java_com_sec_print_mobileprint_sf_ScannerLib_asyncCancel(JNIEnv *env, jobject self) {
    g_canceled = 1;
    if (g_fd >= 0) shutdown(g_fd, SHUT_RDWR);
}

static unsigned char *read_file(const char *path, long *len) {
    FILE *f = fopen(path, "rb");
    if (!f) return NULL;
    fseek(f, 0, SEEK_END);
    *len = ftell(f);
    fseek(f, 0, SEEK_SET);
    unsigned char *data = malloc(*len > 0 ? (size_t) *len : 1);
    if (fread(data, 1, (size_t) *len, f) != (size_t) *len) {
        free(data);
        data = NULL;
    }
    fclose(f);
    return data;
}

JNIEXPORT jint JNICALL Java_com_sec_print_mobileprint_sf_ScannerLib_convertImageFormat(JNIEnv *env, jobject self,
        jstring source, jstring target, jint scale, jint fileType) {
    char src[1024], dst[1024];
    long len;
    if (fileType != 1) return -1;
    copy_string(env, source, src, sizeof src);
    copy_string(env, target, dst, sizeof dst);
    unsigned char *data = read_file(src, &len);
    FILE *out = data ? fopen(dst, "wb") : NULL;
    int ok = out && fwrite(data, 1, (size_t) len, out) == (size_t) len;
    if (out) fclose(out);
    free(data);
    return ok ? 0 : -1;
}

/* Width, height and components of a JPEG from its SOF marker. */
static int jpeg_size(const unsigned char *d, long len, int *w, int *h, int *comps) {
    long i = 2;
    while (i + 9 < len) {
        if (d[i] != 0xFF) return -1;
        int marker = d[i + 1], seg = (d[i + 2] << 8) | d[i + 3];
        if (marker >= 0xC0 && marker <= 0xC3) {
            *h = (d[i + 5] << 8) | d[i + 6];
            *w = (d[i + 7] << 8) | d[i + 8];
            *comps = d[i + 9];
            return 0;
        }
        i += 2 + seg;
    }
    return -1;
}

JNIEXPORT jint JNICALL Java_com_sec_print_mobileprint_sf_ScannerLib_convertImagesToPDF(JNIEnv *env, jobject self,
        jobjectArray images, jstring pdfFile, jfloat pageWidth, jfloat pageHeight, jfloat margin, jint orientation, jint fitMode) {
    char path[1024];
    int count = images ? (*env)->GetArrayLength(env, images) : 0;
    copy_string(env, pdfFile, path, sizeof path);
    FILE *out = fopen(path, "wb");
    if (!out || count == 0) {
        if (out) fclose(out);
        return -1;
    }
    /* page sizes in inches are turned into points */
    float pw = pageWidth > 0 && pageWidth < 50 ? pageWidth * 72 : (pageWidth > 0 ? pageWidth : 612);
    float ph = pageHeight > 0 && pageHeight < 50 ? pageHeight * 72 : (pageHeight > 0 ? pageHeight : 792);
    float m = margin > 0 && margin < 5 ? margin * 72 : margin;
    long *offsets = calloc((size_t) (3 + 3 * count), sizeof(long));
    int rc = 0;
    fprintf(out, "%%PDF-1.4\n");
    offsets[1] = ftell(out);
    fprintf(out, "1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
    offsets[2] = ftell(out);
    fprintf(out, "2 0 obj\n<< /Type /Pages /Count %d /Kids [", count);
    for (int i = 0; i < count; i++) fprintf(out, " %d 0 R", 3 + 3 * i);
    fprintf(out, " ] >>\nendobj\n");
    for (int i = 0; i < count && rc == 0; i++) {
        char file[1024];
        long len;
        int w, h, comps;
        copy_string(env, (jstring) (*env)->GetObjectArrayElement(env, images, i), file, sizeof file);
        unsigned char *jpeg = read_file(file, &len);
        if (!jpeg || jpeg_size(jpeg, len, &w, &h, &comps) != 0) {
            free(jpeg);
            rc = -1;
            break;
        }
        float bw = pw - 2 * m, bh = ph - 2 * m;
        float s = bw / w < bh / h ? bw / w : bh / h;
        char content[160];
        int clen = snprintf(content, sizeof content, "q %.2f 0 0 %.2f %.2f %.2f cm /Im0 Do Q\n", w * s, h * s,
                (pw - w * s) / 2, (ph - h * s) / 2);
        int n = 3 + 3 * i;
        offsets[n] = ftell(out);
        fprintf(out, "%d 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 %.2f %.2f] /Resources << /XObject << /Im0 %d 0 R >> >> /Contents %d 0 R >>\nendobj\n",
                n, pw, ph, n + 1, n + 2);
        offsets[n + 1] = ftell(out);
        fprintf(out, "%d 0 obj\n<< /Type /XObject /Subtype /Image /Width %d /Height %d /ColorSpace /%s /BitsPerComponent 8 /Filter /DCTDecode /Length %ld >>\nstream\n",
                n + 1, w, h, comps == 1 ? "DeviceGray" : "DeviceRGB", len);
        fwrite(jpeg, 1, (size_t) len, out);
        fprintf(out, "\nendstream\nendobj\n");
        offsets[n + 2] = ftell(out);
        fprintf(out, "%d 0 obj\n<< /Length %d >>\nstream\n%sendstream\nendobj\n", n + 2, clen, content);
        free(jpeg);
    }
    long xref = ftell(out);
    int objects = 3 + 3 * count;
    fprintf(out, "xref\n0 %d\n0000000000 65535 f \n", objects);
    for (int i = 1; i < objects; i++) fprintf(out, "%010ld 00000 n \n", offsets[i]);
    fprintf(out, "trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%ld\n%%%%EOF\n", objects, xref);
    fclose(out);
    free(offsets);
    return rc;
}
