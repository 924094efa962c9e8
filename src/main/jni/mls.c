/*
 * Native part of the multi-language strings (MLS) service: keeps each language's texts in a file
 * <application path>/mls_<language id>, one "resource id<TAB>text" a line, and holds the texts of
 * the current language in memory for MLSManager.getMLSText.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

typedef struct {
    int id;
    char *text;
} Text;

static char *applicationPath;
static char *packageName;
static int currentLanguageId = -1;
static Text *texts;
static int textCount;

static char *copyString(JNIEnv *env, jstring string) {
    const char *chars = (*env)->GetStringUTFChars(env, string, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, string, chars);
    return copy;
}

static void languageFilePath(char *path, size_t size, int languageId) {
    snprintf(path, size, "%s/mls_%d", applicationPath, languageId);
}

static void clearTexts(void) {
    for (int i = 0; i < textCount; i++) {
        free(texts[i].text);
    }
    free(texts);
    texts = NULL;
    textCount = 0;
}

/* Loads the current language's file; without one no text is loaded. */
static void loadCurrentLanguage(void) {
    char path[4096];
    char *line = NULL;
    size_t length = 0;
    clearTexts();
    if (applicationPath == NULL) {
        return;
    }
    languageFilePath(path, sizeof(path), currentLanguageId);
    FILE *file = fopen(path, "r");
    if (file == NULL) {
        return;
    }
    while (getline(&line, &length, file) != -1) {
        char *tab = strchr(line, '\t');
        if (tab == NULL) {
            continue;
        }
        line[strcspn(line, "\n")] = '\0';
        texts = realloc(texts, (textCount + 1) * sizeof(Text));
        texts[textCount].id = atoi(line);
        texts[textCount].text = strdup(tab + 1);
        textCount++;
    }
    free(line);
    fclose(file);
}

JNIEXPORT void JNICALL Java_io_seltenia_services_mls_MLSManager_setApplicationPathAndPackageName(
        JNIEnv *env, jclass clazz, jstring path, jstring package) {
    free(applicationPath);
    free(packageName);
    applicationPath = copyString(env, path);
    packageName = copyString(env, package);
}

JNIEXPORT jboolean JNICALL Java_io_seltenia_services_mls_MLSManager_checkFileExistenceByLanguageId(
        JNIEnv *env, jclass clazz, jint languageId) {
    char path[4096];
    if (applicationPath == NULL) {
        return JNI_FALSE;
    }
    languageFilePath(path, sizeof(path), languageId);
    return access(path, F_OK) == 0 ? JNI_TRUE : JNI_FALSE;
}

/*
 * bytes holds "language id<TAB>resource name<TAB>text" lines, UTF-8; the texts whose name is one
 * of names go into their language's file under the id of the field <package>.R$string.<name>.
 */
JNIEXPORT void JNICALL Java_io_seltenia_services_mls_MLSManager_generateStringResources(
        JNIEnv *env, jclass clazz, jobjectArray names, jbyteArray bytes) {
    char className[1024];
    snprintf(className, sizeof(className), "%s.R$string", packageName);
    for (char *c = className; *c; c++) {
        if (*c == '.') {
            *c = '/';
        }
    }
    jclass stringClass = (*env)->FindClass(env, className);
    if (stringClass == NULL) {
        return;
    }

    jsize nameCount = (*env)->GetArrayLength(env, names);
    char **nameChars = malloc(nameCount * sizeof(char *));
    for (jsize i = 0; i < nameCount; i++) {
        jstring name = (*env)->GetObjectArrayElement(env, names, i);
        nameChars[i] = copyString(env, name);
        (*env)->DeleteLocalRef(env, name);
    }

    jsize size = (*env)->GetArrayLength(env, bytes);
    char *data = malloc(size + 1);
    (*env)->GetByteArrayRegion(env, bytes, 0, size, (jbyte *) data);
    data[size] = '\0';

    /* The languages whose file has been started in this call. */
    int *written = malloc((size / 2 + 1) * sizeof(int));
    int writtenCount = 0;
    char *saveLine;
    for (char *line = strtok_r(data, "\n", &saveLine); line != NULL; line = strtok_r(NULL, "\n", &saveLine)) {
        char *name = strchr(line, '\t');
        char *text = name == NULL ? NULL : strchr(name + 1, '\t');
        if (text == NULL) {
            continue;
        }
        *name++ = '\0';
        *text++ = '\0';
        text[strcspn(text, "\r")] = '\0';
        int languageId = atoi(line);

        jsize n = 0;
        while (n < nameCount && strcmp(nameChars[n], name) != 0) {
            n++;
        }
        if (n == nameCount) {
            continue;
        }
        jfieldID field = (*env)->GetStaticFieldID(env, stringClass, name, "I");
        if (field == NULL) {
            (*env)->ExceptionClear(env);
            continue;
        }
        int resourceId = (*env)->GetStaticIntField(env, stringClass, field);

        int started = 0;
        for (int w = 0; w < writtenCount; w++) {
            started |= written[w] == languageId;
        }
        if (!started) {
            written[writtenCount++] = languageId;
        }
        char path[4096];
        languageFilePath(path, sizeof(path), languageId);
        FILE *file = fopen(path, started ? "a" : "w");
        if (file != NULL) {
            fprintf(file, "%d\t%s\n", resourceId, text);
            fclose(file);
        }
    }

    free(written);
    free(data);
    for (jsize i = 0; i < nameCount; i++) {
        free(nameChars[i]);
    }
    free(nameChars);
    loadCurrentLanguage();
}

JNIEXPORT void JNICALL Java_io_seltenia_services_mls_MLSManager_generateLocalStringResources(
        JNIEnv *env, jclass clazz) {
    loadCurrentLanguage();
}

JNIEXPORT jstring JNICALL Java_io_seltenia_services_mls_MLSManager_getMLSText(
        JNIEnv *env, jclass clazz, jint key) {
    for (int i = 0; i < textCount; i++) {
        if (texts[i].id == key) {
            return (*env)->NewStringUTF(env, texts[i].text);
        }
    }
    return NULL;
}

JNIEXPORT void JNICALL Java_io_seltenia_services_mls_MLSManager_setCurrentLanguage(
        JNIEnv *env, jclass clazz, jint languageId) {
    currentLanguageId = languageId;
    loadCurrentLanguage();
}
