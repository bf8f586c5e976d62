/*
 * Makes an OkHttp Cookie Java-serializable. Both cookie fields are transient, so writeObject and
 * readObject move its attributes by hand. A deserialized instance holds the rebuilt cookie in
 * clientCookies, which getCookies prefers; a newly constructed instance returns the original.
 */
package com.syrino.ecs_c04.logic.network.savecookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class OkHttpCookies implements Serializable {
    /**
     * Stays null after deserialization, because transient final fields are not restored; read the
     * cookie through getCookies.
     */
    private final transient Cookie cookies;
    private transient Cookie clientCookies;

    public OkHttpCookies(Cookie cookies) {
        this.cookies = cookies;
    }

    public Cookie getCookies() {
        Cookie bestCookies = this.cookies;
        if (this.clientCookies != null) {
            bestCookies = this.clientCookies;
        }

        return bestCookies;
    }

    /**
     * The write order must match readObject exactly: name, value, expiresAt, domain, path, then
     * the secure, httpOnly, hostOnly and persistent flags.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.cookies.name());
        out.writeObject(this.cookies.value());
        out.writeLong(this.cookies.expiresAt());
        out.writeObject(this.cookies.domain());
        out.writeObject(this.cookies.path());
        out.writeBoolean(this.cookies.secure());
        out.writeBoolean(this.cookies.httpOnly());
        out.writeBoolean(this.cookies.hostOnly());
        out.writeBoolean(this.cookies.persistent());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        // persistent flag is read to keep the stream aligned but not applied
        in.readBoolean();
        Cookie.Builder builder = (new Cookie.Builder()).name(name).value(value).expiresAt(expiresAt);
        // A host-only cookie is restored to match that exact host; otherwise domain() lets it
        // match subdomains too.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        if (secure) {
            builder = builder.secure();
        }

        if (httpOnly) {
            builder = builder.httpOnly();
        }
        this.clientCookies = builder.build();
    }
}
