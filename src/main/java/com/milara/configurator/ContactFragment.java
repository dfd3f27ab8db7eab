/*
 * Shows a contact form with subject and message fields and two buttons. The chat button opens a
 * link, read through AppUtils.getString under the key "chat_link", in whatever app handles
 * ACTION_VIEW. The send button checks both fields. If both are filled it passes a mailto intent
 * carrying the typed subject and text to a chooser; otherwise it marks each empty field with an
 * error on its TextInputLayout.
 */
package com.milara.configurator;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

public class ContactFragment extends Fragment {

    /**
     * Recipient placed in the mailto URI that is built on send.
     */
    static String supportEmail = "contact@mail.example";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View cView = inflater.inflate(R.layout.fragment_contact, container, false);

        final TextInputLayout subjectLayout = cView.findViewById(R.id.subject_layout);
        final TextInputLayout queryLayout = cView.findViewById(R.id.query_layout);
        final EditText subject = cView.findViewById(R.id.subject);
        final EditText content = cView.findViewById(R.id.content);

        Button chat = cView.findViewById(R.id.chat);
        Button send = cView.findViewById(R.id.send);

        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent browser = new Intent(Intent.ACTION_VIEW);
                    browser.setData(Uri.parse(AppUtils.getString(getContext(), "chat_link")));
                    startActivity(browser);
                } catch (Exception ee) {
                    ee.printStackTrace();
                    Toast.makeText(getContext(), "No web browser installed!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only exactly empty text fails, so a subject made of spaces counts as filled.
                // Errors left from an earlier failed attempt are cleared before sending.
                if (!subject.getText().toString().equals("") && !content.getText().toString().equals("")) {
                    subjectLayout.setError(null);
                    queryLayout.setError(null);

                    try {
                        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle
                        // mail addresses.
                        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", supportEmail, null));

                        email.putExtra(Intent.EXTRA_SUBJECT, subject.getText().toString());
                        email.putExtra(Intent.EXTRA_TEXT, content.getText().toString());

                        startActivity(Intent.createChooser(email, "Send email..."));
                    } catch (Exception e) {
                        Log.e("Error", "No Sending app");
                        Toast.makeText(getActivity(), "You will need an email client to send email to us", Toast.LENGTH_LONG).show();
                    }
                } else {

                    // Each field is checked on its own, so both errors can show at once, and a
                    // field that is now filled loses its old error.
                    if (subject.getText().toString().equals("")) {
                        subjectLayout.setError("Please enter a subject");
                    } else subjectLayout.setError(null);

                    if (content.getText().toString().equals("")) {
                        queryLayout.setError("Please enter your query");
                    } else queryLayout.setError(null);

                }
            }
        });

        return cView;
    }

}
