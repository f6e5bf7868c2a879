// Stand-in for ksoap2-android's SoapSerializationEnvelope: a SoapObject as the body, its properties as text elements.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** Properties are written in the object's namespace, as .NET services expect. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The first property of the answer, or the fault the service answered. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) throw (SoapFault) bodyIn;
        SoapObject o = (SoapObject) bodyIn;
        return o == null || o.properties.isEmpty() ? null : o.properties.get(0).value;
    }

    @Override
    protected void writeBody(XmlSerializer xs) throws IOException {
        SoapObject o = (SoapObject) bodyOut;
        String ns = dotNet ? o.namespace : "";
        if (dotNet) xs.setPrefix("", o.namespace);
        xs.startTag(o.namespace, o.name);
        for (PropertyInfo p : o.properties) {
            xs.startTag(ns, p.name);
            if (p.value != null) xs.text(p.value.toString());
            xs.endTag(ns, p.name);
        }
        xs.endTag(o.namespace, o.name);
    }

    @Override
    protected void parseBody(XmlPullParser p) throws IOException, XmlPullParserException {
        SoapObject o = new SoapObject(p.getNamespace(), p.getName());
        while (p.nextTag() == XmlPullParser.START_TAG) {
            PropertyInfo pi = new PropertyInfo();
            pi.setName(p.getName());
            pi.setValue(p.nextText());
            o.addProperty(pi);
        }
        bodyIn = o;
    }
}
