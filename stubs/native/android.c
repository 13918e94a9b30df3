/*
 * Stand-in for the native library "android" behind com.zalbetix.nfce.core.RustGreetings, which
 * can't be had here. Built by the Maven build with the machine's gcc into libandroid.so.
 * It holds only the five native methods, each doing its own work; request stands in for the
 * service-status request to the tax authority: it reads the certificate and sends nothing.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static char registro[8192];

static void registrar(const char *chamada, const char *argumento) {
    size_t usado = strlen(registro);
    snprintf(registro + usado, sizeof registro - usado, "%s(%s)\n", chamada, argumento);
}

/* Copies a Java string into texto; a null one becomes "". */
static void copiar(JNIEnv *env, jstring origem, char *texto, size_t tamanho) {
    texto[0] = '\0';
    if (origem != NULL) {
        const char *caracteres = (*env)->GetStringUTFChars(env, origem, NULL);
        snprintf(texto, tamanho, "%s", caracteres);
        (*env)->ReleaseStringUTFChars(env, origem, caracteres);
    }
}

/* Reads the whole file; returns NULL when it can't be read. The caller frees it. */
static char *ler(const char *caminho, long *tamanho) {
    FILE *arquivo = fopen(caminho, "rb");
    if (arquivo == NULL) {
        return NULL;
    }
    fseek(arquivo, 0, SEEK_END);
    *tamanho = ftell(arquivo);
    rewind(arquivo);
    char *conteudo = malloc(*tamanho + 1);
    size_t lidos = fread(conteudo, 1, *tamanho, arquivo);
    conteudo[lidos] = '\0';
    fclose(arquivo);
    return conteudo;
}

JNIEXPORT jstring JNICALL
Java_com_zalbetix_nfce_core_RustGreetings_greeting(JNIEnv *env, jclass classe, jstring pattern) {
    char nome[512], resposta[1024];
    copiar(env, pattern, nome, sizeof nome);
    snprintf(resposta, sizeof resposta, "Hello, %s!", nome);
    registrar("greeting", nome);
    return (*env)->NewStringUTF(env, resposta);
}

JNIEXPORT jstring JNICALL
Java_com_zalbetix_nfce_core_RustGreetings_checkLibraryLoaded(JNIEnv *env, jclass classe) {
    registrar("checkLibraryLoaded", "");
    return (*env)->NewStringUTF(env, "Biblioteca nativa carregada");
}

JNIEXPORT jstring JNICALL
Java_com_zalbetix_nfce_core_RustGreetings_readFile(JNIEnv *env, jclass classe, jstring filePath) {
    char caminho[512], erro[1024];
    long tamanho;
    copiar(env, filePath, caminho, sizeof caminho);
    registrar("readFile", caminho);
    char *conteudo = ler(caminho, &tamanho);
    if (conteudo == NULL) {
        snprintf(erro, sizeof erro, "Erro ao ler o arquivo %s", caminho);
        return (*env)->NewStringUTF(env, erro);
    }
    jstring resposta = (*env)->NewStringUTF(env, conteudo);
    free(conteudo);
    return resposta;
}

JNIEXPORT jstring JNICALL
Java_com_zalbetix_nfce_core_RustGreetings_request(JNIEnv *env, jclass classe, jstring certPath) {
    char caminho[512], resposta[1024];
    long tamanho;
    copiar(env, certPath, caminho, sizeof caminho);
    registrar("request", caminho);
    char *conteudo = ler(caminho, &tamanho);
    if (conteudo == NULL) {
        snprintf(resposta, sizeof resposta, "Erro ao ler o certificado %s", caminho);
    } else {
        snprintf(resposta, sizeof resposta, "Serviço em operação; certificado %s (%ld bytes)", caminho, tamanho);
        free(conteudo);
    }
    return (*env)->NewStringUTF(env, resposta);
}

JNIEXPORT jstring JNICALL
Java_com_zalbetix_nfce_core_RustGreetings_logger(JNIEnv *env, jclass classe) {
    return (*env)->NewStringUTF(env, registro);
}
