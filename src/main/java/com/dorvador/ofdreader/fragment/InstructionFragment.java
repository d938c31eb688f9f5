/*
 * Shows the metadata of one opened document as labelled text rows. The document, its path and its
 * display name come either from the three-argument constructor or from the saved-state bundle in
 * onCreate. onSaveInstanceState writes those values under the same three keys that onCreate reads.
 * initView pulls a metadata map from the document and fills every bound TextView through
 * OfdUtils.orNoneText. The static formatTime helper turns a millisecond timestamp string into a
 * "yyyy-MM-dd HH:mm:ss" text.
 */
package com.dorvador.ofdreader.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdview.document.Document;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

@SuppressLint("ValidFragment")
public class InstructionFragment extends BaseFragment {
    /**
     * Kept in the saved-state bundle as a Serializable under "ofdocument", so the Document type
     * must be serializable for the state to be saved.
     */
    private Document document;
    private String path;
    private String fileName;

    @BindView(R.id.doc_name)
    TextView doc_name;
    @BindView(R.id.doc_path)
    TextView doc_path;
    @BindView(R.id.doc_ID)
    TextView doc_ID;
    @BindView(R.id.doc_title)
    TextView doc_title;
    @BindView(R.id.doc_author)
    TextView doc_author;
    @BindView(R.id.doc_subject)
    TextView doc_subject;
    @BindView(R.id.doc_abstract)
    TextView doc_abstract;
    @BindView(R.id.doc_keywords)
    TextView doc_keywords;
    @BindView(R.id.doc_usage)
    TextView doc_usage;
    @BindView(R.id.doc_cover)
    TextView doc_cover;
    @BindView(R.id.doc_create_data)
    TextView doc_create_data;
    @BindView(R.id.doc_modify_data)
    TextView doc_modify_data;
    @BindView(R.id.doc_creator)
    TextView doc_creator;
    @BindView(R.id.doc_creator_version)
    TextView doc_creator_version;

    /**
     * With this constructor the three fields stay null until onCreate restores them from a saved
     * bundle. initView dereferences document directly, so one of the two sources must supply it.
     */
    public InstructionFragment() {
    }

    public InstructionFragment(Document document, String path, String fileName) {
        this.document = document;
        this.path = path;
        this.fileName = fileName;
    }

    /**
     * Reads the string as a millisecond Long and formats it in the default time zone. It then
     * parses that text and formats it again, which gives the same text. For example, "0" in UTC
     * gives "1970-01-01 00:00:00". Text that is not a decimal long returns null after the stack
     * trace is printed.
     */
    public static String formatTime(String timestamp) {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return sdf.format(sdf.parse(sdf.format(new Date(new Long(timestamp)))));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Values are looked up by key and cast to String. A value of another type throws
        // ClassCastException, which the catch below swallows, so the rows after it keep their
        // layout text.
        Map<String, Object> metadataSections = document.getStandardMetadata(0);
        try {
            // An empty or null fileName falls back to the last path segment, e.g.
            // "/sdcard/docs/a.ofd" gives "a.ofd".
            if (TextUtils.isEmpty(fileName)) {
                doc_name.setText(OfdUtils.orNoneText(new File(path).getName()));
            } else {
                doc_name.setText(OfdUtils.orNoneText(fileName));
            }
            doc_path.setText(OfdUtils.orNoneText(path));
            doc_ID.setText(OfdUtils.orNoneText((String) metadataSections.get("DocID")));
            doc_title.setText(OfdUtils.orNoneText((String) metadataSections.get("Title")));
            doc_author.setText(OfdUtils.orNoneText((String) metadataSections.get("Author")));
            doc_subject.setText(OfdUtils.orNoneText((String) metadataSections.get("Subject")));
            doc_abstract.setText(OfdUtils.orNoneText((String) metadataSections.get("Abstract")));
            // Joins the keywords with "、" between items and none after the last: ["x","y","z"]
            // gives "x、y、z". A missing list leaves the buffer empty, and that empty string goes to
            // orNoneText.
            ArrayList keywords = (ArrayList) metadataSections.get("Keywords");
            StringBuffer buffer = new StringBuffer();
            if (keywords != null) {
                for (int i = 0; i < keywords.size(); i++) {
                    if (i == keywords.size() - 1) {
                        buffer.append((String) keywords.get(i));
                    } else {
                        buffer.append(
                                (String) keywords.get(i)
                                        + "、"
                        );
                    }
                }
            }
            doc_keywords.setText(OfdUtils.orNoneText(buffer.toString()));
            doc_usage.setText(OfdUtils.orNoneText((String) metadataSections.get("DocUsage")));
            doc_cover.setText(OfdUtils.orNoneText((String) metadataSections.get("Cover")));
            doc_create_data.setText(OfdUtils.orNoneText((String) metadataSections.get("CreationDate")));
            doc_modify_data.setText(OfdUtils.orNoneText((String) metadataSections.get("ModDate")));
            doc_creator.setText(OfdUtils.orNoneText((String) metadataSections.get("Creator")));
            doc_creator_version.setText(OfdUtils.orNoneText((String) metadataSections.get("CreatorVersion")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when a bundle exists, which overrides nothing set on the first creation;
        // the keys match onSaveInstanceState.
        if (savedInstanceState != null) {
            document = (Document) savedInstanceState.getSerializable("ofdocument");
            path = savedInstanceState.getString("path");
            fileName = savedInstanceState.getString("fileName");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The state is written before super so the three values sit in the same bundle that
        // onCreate later receives.
        outState.putSerializable("ofdocument", document);
        outState.putString("fileName", fileName);
        outState.putString("path", path);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.instruction_fragment;
    }

    @Override
    protected void onInitPresenters() {
        super.onInitPresenters();
    }

    @Override
    public void onInitListeners() {

    }
}
