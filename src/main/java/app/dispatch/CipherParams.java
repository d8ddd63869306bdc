/*
 * Plain holder whose four untyped fields stay null until assigned; readers must cast each one to
 * its real type.
 */
package app.dispatch;

/** The settings of the content cipher: IV bytes, password text, random source and IV spec. */
public final class CipherParams {
    public Object ivBytes;
    public Object password;
    public Object random;
    public Object iv;
}
