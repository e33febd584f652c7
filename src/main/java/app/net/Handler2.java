/*
 * A handler turns a chain into a response; chains forward requests onward.
 */
package app.net;

public interface Handler2 {

    Response2 handle(Chain chain);

    interface Chain{
        Response2 proceed(Request2 request);

    }
}
