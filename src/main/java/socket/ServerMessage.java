/*
 * ISendable whose parse builds a one-field JSON object from option.
 */
package socket;

import com.xuhao.didi.core.iocore.interfaces.ISendable;

import java.nio.charset.Charset;

/**
 * The QR receive server's reply to its clients, the JSON {"option": n} in UTF-8:
 * 1 = the connection is accepted, 3 = an item is received.
 */
public class ServerMessage implements ISendable {

    private final int option;

    public ServerMessage(int option) {
        this.option = option;
    }

    @Override
    public byte[] parse() {
        // Example: option 1 gives the UTF-8 bytes of {"option":1}.
        return ("{\"option\":" + option + "}").getBytes(Charset.forName("utf-8"));
    }
}
