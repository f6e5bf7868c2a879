// Stand-in for ksoap2-android's SoapEnvelope: writes and reads a SOAP 1.1 envelope.
package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void write(XmlSerializer xs) throws IOException {
        // Writes no Header and only the soap prefix, unlike ksoap2, which also writes a Header and
        // its own prefixes.
        xs.setPrefix("soap", ENV);
        xs.startTag(ENV, "Envelope");
        xs.startTag(ENV, "Body");
        writeBody(xs);
        xs.endTag(ENV, "Body");
        xs.endTag(ENV, "Envelope");
    }

    /** Reads the envelope up to the first element in the body; a Fault there becomes bodyIn. */
    public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
        // Skips any Header, which ksoap2 reads into headerIn.
        while (p.next() != XmlPullParser.END_DOCUMENT) {
            if (p.getEventType() == XmlPullParser.START_TAG && ENV.equals(p.getNamespace()) && "Body".equals(p.getName())) {
                if (p.nextTag() != XmlPullParser.START_TAG) return;
                if (ENV.equals(p.getNamespace()) && "Fault".equals(p.getName())) {
                    String code = null, text = null;
                    while (p.nextTag() == XmlPullParser.START_TAG) {
                        String name = p.getName();
                        String value = p.nextText();
                        if (name.equals("faultcode")) code = value;
                        else if (name.equals("faultstring")) text = value;
                    }
                    bodyIn = new SoapFault(code, text);
                } else {
                    parseBody(p);
                }
                return;
            }
        }
        throw new XmlPullParserException("No SOAP body in the response");
    }

    protected abstract void writeBody(XmlSerializer xs) throws IOException;

    protected abstract void parseBody(XmlPullParser p) throws IOException, XmlPullParserException;
}
