/*
 * Builds a feedback form whose entries are checked, turned into XML and uploaded to a SOAP web
 * service. Submitting runs validateAndSubmit, then submitFeedback, which fills the tags of the
 * assets/feedback.xml template from the form fields and stores the result in the shared input
 * field. It then starts GetFileTaskCall, whose background step makes a file name and passes it to
 * FeedbackSoap.call, which sends that stored XML. The task shows a blocking progress dialog while
 * it runs; on success it shows a toast and goes back.
 */
package com.dalsafen.photosrecovery.View.Fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.View.Activities.HomeActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class FeedbackFragment extends Fragment {

    Spinner feedbackTypeSpinner;
    EditText titleEditText, descriptionEditText, emailEditText;
    TextInputLayout titleLayout, emailLayout, descriptionLayout;
    Button submitButton;
    /**
     * Serialized feedback XML. submitFeedback writes it on the main thread before starting the
     * upload task, and FeedbackSoap.call reads it on the background thread; it stays "" until a
     * template has been transformed.
     */
    private String input = "";

    /**
     * Set in onCreateView; validateAndSubmit uses its window token to hide the keyboard.
     */
    View rootView = null;

    /**
     * Must run on the freshly inflated root, because every lookup and listener below depends on
     * that layout's ids.
     */
    private void findView(View view) {
        titleLayout = view.findViewById(R.id.input_layout_name1);
        emailLayout = view.findViewById(R.id.input_layout_name2);
        descriptionLayout = view.findViewById(R.id.input_layout_name3);
        submitButton = view.findViewById(R.id.feeedback);
        titleEditText = view.findViewById(R.id.title_edittext);
        emailEditText = view.findViewById(R.id.email_edittext);
        descriptionEditText = view.findViewById(R.id.desc_edittext);
        // The one shared watcher means typing in any of the three fields clears the error shown on
        // all three.
        titleEditText.addTextChangedListener(textWatcher);
        emailEditText.addTextChangedListener(textWatcher);
        descriptionEditText.addTextChangedListener(textWatcher);
        feedbackTypeSpinner = view.findViewById(R.id.feedbacktype_sppiner);

        // Spinner entries come from a string-array resource, and index 0 is preselected, so a
        // feedback type is set even if the user never touches the spinner.
        String[] items = getResources().getStringArray(R.array.submit_feedback_array);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, items);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        feedbackTypeSpinner.setAdapter(dataAdapter);
        feedbackTypeSpinner.setSelection(0);
        // Prefills the email from ConstantHandler; the user can still edit it before sending.
        emailEditText.setText(ConstantHandler.getEmail(getActivity()));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clears every field's error, not only the one being edited, so old messages vanish as
            // soon as the user types anywhere.
            RemoveEmptycheck(titleEditText);
            RemoveEmptycheck(emailEditText);
            RemoveEmptycheck(descriptionEditText);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void submitFeedback() {
        // The button is disabled only while the template is transformed; the finally block
        // re-enables it as soon as the task has been started, and from then on the non-cancelable
        // progress dialog covers the screen during the upload.
        submitButton.setEnabled(false);
        try {
            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = xmlPullParserFactory.newPullParser();

            AssetManager assetManager = getActivity().getAssets();
            // The asset template fixes the element structure; this method decides only the text
            // inside each element.
            InputStream inputStream = assetManager.open("feedback.xml");

            parser.setInput(inputStream, null);

            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);

            // start DOCUMENT
            xmlSerializer.startDocument("UTF-8", true);

            // Only START_TAG and END_TAG events are copied to the serializer, so the template's
            // own text and attributes are dropped and the output keeps only its tag tree with the
            // values chosen below.
            int eventType = parser.getEventType();
            String name = "";

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        // open tag: <group>
                        xmlSerializer.startTag("", parser.getName());
                        // The value is chosen by tag name; for example, a template element named
                        // email comes out as that tag containing the trimmed-free text of the
                        // email field, followed by its end tag.
                        if (parser.getName().equals("appname")) {
                            name = getString(R.string.app_name);
                        } else if (parser.getName().equals("email")) {
                            name = emailEditText.getText().toString();
                        } else if (parser.getName().equals("feedback_type")) {
                            name = feedbackTypeSpinner.getSelectedItem().toString();
                        } else if (parser.getName().equals("content")) {
                            name = descriptionEditText.getText().toString();
                        } else if (parser.getName().equals("feedback_title")) {
                            name = titleEditText.getText().toString();
                        } else if (parser.getName().equals("logs_Data")) {
                            name = "";
                        } else if (parser.getName().equals("os_version")) {
                            name = android.os.Build.VERSION.RELEASE;
                        } else if (parser.getName().equals("proc_name")) {
                            name = "";
                        } else if (parser.getName().equals("ram_info")) {
                            name = "";
                        } else if (parser.getName().equals("keyvalue")) {
                            name = "";
                        } else if (parser.getName().equals("machineid")) {
                            name = "";
                        } else if (parser.getName().equals("registered_email_id")) {
                            name = "";
                        } else if (parser.getName().equals("affiliateid")) {
                            name = "";
                        } else if (parser.getName().equals("utm_campaign")) {
                            name = "";
                        } else if (parser.getName().equals("utm_content")) {
                            name = "";
                        } else if (parser.getName().equals("utm_medium")) {
                            name = "";
                        } else if (parser.getName().equals("utm_source")) {
                            // keeps the text written for the previous tag
                        } else if (parser.getName().equals("utm_term")) {
                            name = "";
                        } else if (parser.getName().equals("x-at")) {
                            name = "";
                        } else if (parser.getName().equals("URL_BUYNOW")) {
                            name = "";
                        } else if (parser.getName().equals("app_ver")) {
                            // Concatenation gives the text "8.1.9.20.30" for the app_ver element.
                            String currentversion = "8.1.9.20";
                            String minorversion = String.valueOf(30);
                            name = currentversion + "." + minorversion;
                        } else {
                            // Unknown tags, including container elements that wrap other tags, get
                            // empty text.
                            name = "";
                        }
                        // Text is written straight after the start tag, before any child tags the
                        // template nests inside it.
                        xmlSerializer.text(name);
                        break;
                    case XmlPullParser.END_TAG:
                        // close tag: </group>
                        xmlSerializer.endTag("", parser.getName());
                        break;
                }
                eventType = parser.next();
            }
            inputStream.close();

            // end DOCUMENT
            xmlSerializer.endDocument();
            // Must be stored before the task starts, because doInBackground reads it through
            // FeedbackSoap.
            input = writer.toString();

            new GetFileTaskCall(getActivity()).execute();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            submitButton.setEnabled(true);
        }
        return;
    }

    /**
     * Wraps one UploadFeedback SOAP call; it reads the outer fragment's input field, so it sends
     * whatever XML submitFeedback stored last.
     */
    public class FeedbackSoap {

        // input data
        private String fileName;

        public FeedbackSoap(String fileName) {
            this.fileName = fileName;
        }

        /**
         * Blocks on the network until a reply arrives or the transport times out, which is why it
         * is only called from doInBackground.
         */
        public boolean call() {

            try {

                String _namespace = "http://vendor.example/";

                // The request carries two string parameters in this order: input, the feedback
                // XML, and filename, the name made by the task.
                SoapObject request = new SoapObject(_namespace, "UploadFeedback");
                PropertyInfo pi = new PropertyInfo();

                // parameter
                pi.setName("input");
                pi.setValue(input);
                pi.setType(String.class);
                request.addProperty(pi);

                // parameter
                pi = new PropertyInfo();
                pi.setName("filename");
                pi.setValue(fileName);
                pi.setType(String.class);
                request.addProperty(pi);

                SoapSerializationEnvelope envelope =
                        new SoapSerializationEnvelope(SoapEnvelope.VER11);

                // ksoap2's dotNet flag formats the envelope the way ASP.NET services expect.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                String _url = "https://www.updateservice1.vendor.example/miscserviceandr/MiscService.asmx";

                // 60 * 1000 * 10 gives a 600000 ms transport timeout, which is ten minutes.
                HttpTransportSE ht = new HttpTransportSE(_url, 60 * 1000 * 10);
                String action = _namespace + "UploadFeedback";
                ht.call(action, envelope);
                Object response = envelope.getResponse();
                // Success means only that the reply text contains "OK" somewhere.
                return (response.toString().contains("OK"));

            } catch (SoapFault e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return false;
        }

    }

    /**
     * onPreExecute shows the dialog on the main thread, doInBackground uploads, and onPostExecute
     * removes the dialog and reacts to the result.
     */
    private class GetFileTaskCall extends AsyncTask<Void, Void, Boolean> {
        String tag = "GetFileTask";
        Context context;
        ProgressDialog progressDialog;

        public GetFileTaskCall(Context ctx) {
            this.context = ctx;
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        protected Boolean doInBackground(Void... params) {
            Random rand = new Random();
            // The suffix n lies in 0 to 99999; the timestamp below has only minute precision, so
            // the suffix makes it unlikely that two submissions in the same minute share a name.
            int n = rand.nextInt(100000);
            String fileName = "PhotoRecovery-Feedback";
            long dateTime = System.currentTimeMillis();
            Date mDate = new Date(dateTime);
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd HHmm");
            String strFormat = mSimpleDateFormat.format(mDate);

            // result name: "PhotoRecovery-Feedback<yyyyMMdd HHmm> <random>.xml"
            fileName = fileName + strFormat + " " + n + ".xml";

            return new FeedbackSoap(fileName).call();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Log.d(tag, "Inside onPostExecute");
            // Once the form has left its screen (the device turned, say), that screen and its
            // dialog are gone, so nothing is left to update.
            if (!isAdded()) return;
            // The dialog is dismissed for both outcomes; on false nothing else happens, so the
            // user stays on the form with the entered text kept.
            progressDialog.dismiss();
            if (result) {
                Log.e("Tag", "" + result);
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // On success the toast is shown first, and then the back press leaves the
                        // form.
                        Toast.makeText(context, R.string.SubmitFeedbacksuccessfully, Toast.LENGTH_SHORT).show();
                        ((HomeActivity) getActivity()).onBackPressed();
                    }
                });
            }
        }

        @Override
        protected void onPreExecute() {
            Log.d(tag, "Hello from onPreExecute");
            // The dialog is made non-cancelable, so the back key and touches outside it cannot
            // dismiss it while the upload runs.
            progressDialog = new ProgressDialog(context, R.style.MyProgressDialogStyle);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please Wait!");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

    }

    /**
     * Returns true when the text is empty after trimming, so a field holding only whitespace
     * counts as empty; it also marks the field and focuses it, and callers stop on true.
     */
    private boolean CheckEmpty(EditText edit) {
        String input = edit.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            edit.setError(getActivity().getResources().getString(R.string.err_fieldrequire));
            edit.requestFocus();
            return true;
        } else {
            return false;
        }
    }

    private void RemoveEmptycheck(EditText edit) {
        edit.setError(null);
    }

    /**
     * Checks in a fixed order and stops at the first failure: connectivity, then email presence
     * and format, then title, then description, then email format again, and only then
     * submitFeedback.
     */
    protected void validateAndSubmit() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);

        RemoveEmptycheck(titleEditText);
        RemoveEmptycheck(emailEditText);
        RemoveEmptycheck(descriptionEditText);

        // Connectivity is checked before any field, so when offline only a toast appears and no
        // field is marked.
        if (!ConstantHandler.isInternetOn(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_internet_msg), Toast.LENGTH_LONG).show();
            return;
        }

        // The email is checked first, so when several fields are wrong its error gets the focus.
        if (CheckEmpty(emailEditText)) {
            return;
        } else {
            if (!(ConstantHandler.isEmailValid(emailEditText.getText().toString().trim()))) {
                emailEditText.setError(getActivity().getResources().getString(R.string.err_email));
                emailEditText.requestFocus();
                return;
            }
        }
        if (CheckEmpty(titleEditText)) {
            return;
        }
        if (CheckEmpty(descriptionEditText)) {
            return;
        }
        if (!(ConstantHandler.isEmailValid(emailEditText.getText().toString().trim()))) {
            emailEditText.setError(getActivity().getResources().getString(R.string.err_email));
            emailEditText.requestFocus();
            return;
        } else {
            submitFeedback();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before findView so that validateAndSubmit can later reach the window token.
        rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        findView(rootView);
        return rootView;
    }

}
