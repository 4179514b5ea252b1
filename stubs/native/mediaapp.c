/*
 * Stand-in for the app's native engine, libMediaApp, which is not part of this project and is not
 * rebuilt. It implements exactly the native methods that the Java layer declares, and nothing more:
 * NativeOnCreate logs the display size it is handed; search() searches the channel list that the
 * operator's server would send, here the file named by the environment variable MEDIAAPP_CHANNELS
 * (one channel a line: title|description|program title|button), and returns the whole list with
 * the indexes of the channels whose title holds the query; a clicked channel, saved settings and
 * every player event are written to the log. All output goes through android.util.Log, called
 * over JNI, never to stdout.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define LOG_TAG "MediaApp"

static void log_info(JNIEnv *env, const char *format, ...)
{
    char message[1024];
    va_list args;
    va_start(args, format);
    vsnprintf(message, sizeof message, format, args);
    va_end(args);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, LOG_TAG);
    jstring text = (*env)->NewStringUTF(env, message);
    (*env)->CallStaticIntMethod(env, log, info, tag, text);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

/* Called for each channel of the list with its index in the whole list; a non-zero result stops. */
typedef int (*channel_visitor)(JNIEnv *env, int index, char *fields[4], void *data);

static void for_each_channel(JNIEnv *env, channel_visitor visit, void *data)
{
    const char *path = getenv("MEDIAAPP_CHANNELS");
    FILE *file = path != NULL ? fopen(path, "r") : NULL;
    if (file == NULL)
        return;

    char line[1024];
    int index = 0;
    while (fgets(line, sizeof line, file) != NULL) {
        line[strcspn(line, "\r\n")] = '\0';
        if (line[0] == '\0')
            continue;
        char *fields[4] = { "", "", "", "" };
        char *field = line;
        for (int i = 0; i < 4 && field != NULL; i++) {
            fields[i] = field;
            field = strchr(field, '|');
            if (field != NULL)
                *field++ = '\0';
        }
        if (visit(env, index++, fields, data))
            break;
    }
    fclose(file);
}

JNIEXPORT void JNICALL
Java_com_belnevel_mediaapp_MediaAppApplication_NativeOnCreate(JNIEnv *env, jobject application,
                                                             jint width, jint height, jobject assets)
{
    log_info(env, "NativeOnCreate: display %dx%d, assets %s", width, height,
             assets != NULL ? "given" : "missing");
}

struct search {
    jstring query;           /* lower case */
    jobject channels;        /* ArrayList<SearchChannel>: the whole list */
    jobject filtered;        /* ArrayList<Integer>: the indexes of the channels found */
    jclass channel_class;
    jmethodID channel_init, add, to_lower_case, contains, integer_value_of;
    jclass integer_class;
};

static int add_channel(JNIEnv *env, int index, char *fields[4], void *data)
{
    struct search *search = data;
    jstring texts[4];
    for (int i = 0; i < 4; i++)
        texts[i] = (*env)->NewStringUTF(env, fields[i]);

    jobject channel = (*env)->NewObject(env, search->channel_class, search->channel_init,
                                        texts[0], texts[1], texts[2], texts[3]);
    (*env)->CallBooleanMethod(env, search->channels, search->add, channel);
    (*env)->DeleteLocalRef(env, channel);

    jstring title = (*env)->CallObjectMethod(env, texts[0], search->to_lower_case);
    if ((*env)->CallBooleanMethod(env, title, search->contains, search->query)) {
        jobject number = (*env)->CallStaticObjectMethod(env, search->integer_class,
                                                        search->integer_value_of, index);
        (*env)->CallBooleanMethod(env, search->filtered, search->add, number);
        (*env)->DeleteLocalRef(env, number);
    }
    (*env)->DeleteLocalRef(env, title);
    for (int i = 0; i < 4; i++)
        (*env)->DeleteLocalRef(env, texts[i]);
    return 0;
}

JNIEXPORT jobject JNICALL
Java_com_belnevel_mediaapp_SearchActivity_search(JNIEnv *env, jobject activity, jstring query)
{
    struct search search;
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    jclass list_class = (*env)->FindClass(env, "java/util/ArrayList");
    jclass results_class = (*env)->FindClass(env, "com/belnevel/mediaapp/SearchResults");
    jmethodID list_init = (*env)->GetMethodID(env, list_class, "<init>", "()V");

    search.channel_class = (*env)->FindClass(env, "com/belnevel/mediaapp/SearchChannel");
    search.channel_init = (*env)->GetMethodID(env, search.channel_class, "<init>",
        "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    search.integer_class = (*env)->FindClass(env, "java/lang/Integer");
    search.integer_value_of = (*env)->GetStaticMethodID(env, search.integer_class, "valueOf",
                                                        "(I)Ljava/lang/Integer;");
    search.add = (*env)->GetMethodID(env, list_class, "add", "(Ljava/lang/Object;)Z");
    search.to_lower_case = (*env)->GetMethodID(env, string_class, "toLowerCase", "()Ljava/lang/String;");
    search.contains = (*env)->GetMethodID(env, string_class, "contains", "(Ljava/lang/CharSequence;)Z");
    search.query = (*env)->CallObjectMethod(env, query, search.to_lower_case);
    search.channels = (*env)->NewObject(env, list_class, list_init);
    search.filtered = (*env)->NewObject(env, list_class, list_init);

    for_each_channel(env, add_channel, &search);

    jmethodID results_init = (*env)->GetMethodID(env, results_class, "<init>",
                                                 "(Ljava/util/ArrayList;Ljava/util/ArrayList;)V");
    return (*env)->NewObject(env, results_class, results_init, search.channels, search.filtered);
}

struct channel_title {
    int index;
    char title[1024];
};

static int copy_title_at(JNIEnv *env, int index, char *fields[4], void *data)
{
    struct channel_title *found = data;
    if (index != found->index)
        return 0;
    snprintf(found->title, sizeof found->title, "%s", fields[0]);
    return 1;
}

JNIEXPORT void JNICALL
Java_com_belnevel_mediaapp_SearchCallback_onClickItem(JNIEnv *env, jobject callback, jlong filteredIndex)
{
    jclass callback_class = (*env)->GetObjectClass(env, callback);
    jlong pointer = (*env)->GetLongField(env, callback,
                                         (*env)->GetFieldID(env, callback_class, "mCppPointer", "J"));
    struct channel_title found = { (int) filteredIndex, "" };
    for_each_channel(env, copy_title_at, &found);
    log_info(env, "onClickItem: callback %lld, channel %lld \"%s\"", (long long) pointer,
             (long long) filteredIndex, found.title);
}

JNIEXPORT void JNICALL
Java_com_belnevel_mediaapp_SystemSettingsWindowActivity_onSave(JNIEnv *env, jobject activity, jstring server,
                                                               jstring websocketServer, jstring websocketPort)
{
    const char *server_text = (*env)->GetStringUTFChars(env, server, NULL);
    const char *websocket_server_text = (*env)->GetStringUTFChars(env, websocketServer, NULL);
    const char *websocket_port_text = (*env)->GetStringUTFChars(env, websocketPort, NULL);
    log_info(env, "onSave: server \"%s\", websocket server \"%s\", websocket port \"%s\"",
             server_text, websocket_server_text, websocket_port_text);
    (*env)->ReleaseStringUTFChars(env, websocketPort, websocket_port_text);
    (*env)->ReleaseStringUTFChars(env, websocketServer, websocket_server_text);
    (*env)->ReleaseStringUTFChars(env, server, server_text);
}

/* The seven events that each of the three video players hands to its C++ peer. */
#define PLAYER_EVENTS(player)                                                                    \
    JNIEXPORT void JNICALL Java_com_belnevel_symphony_##player##_OnPrepared(                     \
        JNIEnv *env, jobject self, jint pointer)                                                 \
    { log_info(env, #player " %d: OnPrepared", pointer); }                                       \
    JNIEXPORT void JNICALL Java_com_belnevel_symphony_##player##_OnCompletion(                   \
        JNIEnv *env, jobject self, jint pointer)                                                 \
    { log_info(env, #player " %d: OnCompletion", pointer); }                                     \
    JNIEXPORT void JNICALL Java_com_belnevel_symphony_##player##_OnError(                        \
        JNIEnv *env, jobject self, jint pointer, jint what, jint extra)                          \
    { log_info(env, #player " %d: OnError what %d extra %d", pointer, what, extra); }            \
    JNIEXPORT void JNICALL Java_com_belnevel_symphony_##player##_OnSeekComplete(                 \
        JNIEnv *env, jobject self, jint pointer)                                                 \
    { log_info(env, #player " %d: OnSeekComplete", pointer); }                                   \
    JNIEXPORT void JNICALL Java_com_belnevel_symphony_##player##_OnVideoSizeChanged(             \
        JNIEnv *env, jobject self, jint pointer, jint width, jint height)                        \
    { log_info(env, #player " %d: OnVideoSizeChanged %dx%d", pointer, width, height); }          \
    JNIEXPORT void JNICALL Java_com_belnevel_symphony_##player##_OnBufferChanged(                \
        JNIEnv *env, jobject self, jint pointer)                                                 \
    { log_info(env, #player " %d: OnBufferChanged", pointer); }                                  \
    JNIEXPORT void JNICALL Java_com_belnevel_symphony_##player##_OnMediaPlayerReleased(          \
        JNIEnv *env, jobject self, jint pointer)                                                 \
    { log_info(env, #player " %d: OnMediaPlayerReleased", pointer); }

PLAYER_EVENTS(VideoPlayerWithSurface)
PLAYER_EVENTS(VideoPlayerWithTextureView)
PLAYER_EVENTS(VideoPlayerWithView)
