// Stand-in for the host framework.
package kd.ebg.egf.common.framework.bank;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.Socket;

import kd.ebg.egf.common.context.RequestContextUtils;

/**
 * What the host does with every service: sends pack(request) to the bank front end at the address
 * of the bank parameters "ip" and "port", hands the reply to recv and returns parse.
 */
public abstract class AbstractBankImpl<Q, P> {
    public abstract String pack(Q request);

    public abstract P parse(Q request, String response);

    public abstract String getDeveloper();

    public abstract String getBizCode();

    public abstract String getBizDesc();

    /** Reads the whole reply in the request charset. */
    public String recv(InputStream inputStream) {
        try {
            return new String(inputStream.readAllBytes(), RequestContextUtils.getCharset());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public P doBiz(Q request) {
        String message = pack(request);
        try (Socket socket = new Socket(RequestContextUtils.getBankParameterValue("ip"),
                Integer.parseInt(RequestContextUtils.getBankParameterValue("port")))) {
            OutputStream out = socket.getOutputStream();
            out.write(message.getBytes(RequestContextUtils.getCharset()));
            out.flush();
            return parse(request, recv(socket.getInputStream()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
