package app.docreader.model;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import app.docreader.optical.OpticalData;
import app.docreader.rfid.AuthResult;
import app.docreader.rfid.Certificate;
import app.docreader.rfid.ExtendedResults;
import app.docreader.rfid.FieldGroup;
import app.docreader.rfid.FieldValue;
import app.docreader.rfid.TextBlock;
import app.docreader.rfid.TextLine;
import app.util.Logger;

import com.ralnevio.documentreader.api.internal.utils.DocReaderBitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Result of one reading session. Lookups lock on a single object shared by every instance, so
 * reads on different results wait on each other; clearAll takes no lock.
 */
public class DocumentReaderResults implements Cloneable {

    /**
     * Static, so this serializes lookups across all instances, not per object.
     */
    private static final Object lock = new Object();

    public Integer resultId;
    public String tag;
    public int pageCount;
    public int docType;
    public BarcodeResultList barcodeResult;
    public ExtendedResults extendedResults;
    public OpticalData opticalData = null;
    public int morePagesAvailable = -1;
    public int chipPage;
    public int rfidResult;
    public String rawResult;
    public FieldList imageStore;
    public TextFieldList textFields;
    public List<DocumentPage> documentPosition;
    public List<DocumentPage> barcodePosition;
    public List<DocumentPage> mrzPosition;
    public int elapsedTimeRFID;
    public List<FeatureGroup> featureGroups;
    public List<DocumentInfo> documentTypes;
    public EdocumentData edocument;
    public PackedValue details;
    public int elapsedTime;
    public boolean hasErrors;
    public int sessionStatus;
    public ProcessingStatus processingStatus;
    public int currentPage;
    public int requestedPages;
    // Read by the capture screen: the animation of the document photo and whether the torch is
    // needed for the next frames.
    public int documentPhotoId;
    public boolean torchRequired;


    /**
     * Lists start empty and the image and text stores start null, so getText and findImage return
     * null until they are filled.
     */
    public DocumentReaderResults() {
        this.sessionStatus = 0;
        this.imageStore = null;
        this.textFields = null;
        this.documentPosition = new ArrayList<>();
        this.barcodePosition = new ArrayList<>();
        this.mrzPosition = new ArrayList<>();
        this.featureGroups = new ArrayList<>();
        this.documentTypes = new ArrayList<>();
        this.rawResult = "";
        this.details = null;
        this.currentPage = 1;
        this.requestedPages = 1;
        this.elapsedTimeRFID = 0;
        this.elapsedTime = 0;
        // A null argument yields a status with every value at 2, so processingStatus is never null
        // after construction.
        this.processingStatus = ProcessingStatus.fromJson(null);
    }

    /**
     * Clears all document images, recognized elements and text info
     */
    public void clearAll() {
        // Empties lists in place rather than replacing them, inner lists before their parents, so
        // any other reference to a list, group, block or value sees it emptied too. Scalars,
        // rawResult, opticalData, edocument and details keep their values.
        if (imageStore != null) {
            if (imageStore.fields != null) {
                imageStore.fields.clear();
            }
        }

        if (textFields != null) {
            if (textFields.fields != null) {
                textFields.fields.clear();
            }
        }

        if (documentPosition != null) {
            documentPosition.clear();
        }
        if (documentTypes != null) {
            documentTypes.clear();
        }
        if (mrzPosition != null) {
            mrzPosition.clear();
        }
        if (barcodePosition != null) {
            barcodePosition.clear();
        }

        if (featureGroups != null) {
            for (FeatureGroup fg : featureGroups) {
                if (fg.features != null) {
                    fg.features.clear();
                }
            }
            featureGroups.clear();
        }

        if (extendedResults != null) {
            if (extendedResults.authResults != null) {
                for (AuthResult authResult : extendedResults.authResults) {
                    if (authResult.notifications != null) {
                        authResult.notifications.clear();
                    }
                }
                extendedResults.authResults.clear();
            }
            if (extendedResults.textBlocks != null) {
                for (TextBlock tb : extendedResults.textBlocks) {
                    if (tb.lines != null) {
                        for (TextLine tl : tb.lines) {
                            if (tl.symbols != null) {
                                tl.symbols.clear();
                            }
                            if (tl.probabilities != null) {
                                tl.probabilities.clear();
                            }
                            if (tl.positions != null) {
                                tl.positions.clear();
                            }
                            if (tl.notifications != null) {
                                tl.notifications.clear();
                            }
                        }
                        tb.lines.clear();
                    }
                }
                extendedResults.textBlocks.clear();
            }

            if (extendedResults.fieldGroups != null) {
                for (FieldGroup fg : extendedResults.fieldGroups) {
                    if (fg.notifications != null) {
                        fg.notifications.clear();
                    }
                    if (fg.values != null) {
                        for (FieldValue fv : fg.values) {
                            if (fv.attributes != null) {
                                if (fv.attributes.items != null) {
                                    fv.attributes.items.clear();
                                }
                            }
                            if (fv.extensions != null) {
                                fv.extensions.clear();
                            }
                            if (fv.certificates != null) {
                                for (Certificate cert : fv.certificates) {
                                    if (cert.extensions != null) {
                                        cert.extensions.clear();
                                    }
                                    if (cert.issuer != null) {
                                        if (cert.issuer.items != null) {
                                            cert.issuer.items.clear();
                                        }
                                    }
                                    if (cert.notifications != null) {
                                        cert.notifications.clear();
                                    }
                                    if (cert.subject != null) {
                                        if (cert.subject.items != null) {
                                            cert.subject.items.clear();
                                        }
                                    }
                                }
                                fv.certificates.clear();
                            }
                            if (fv.notifications != null) {
                                fv.notifications.clear();
                            }
                        }
                        fg.values.clear();
                    }
                }
                extendedResults.fieldGroups.clear();
            }
        }
    }

    /**
     * Shallow copy: the clone shares every list and nested object with this one, so clearAll on
     * either empties both. Returns null if cloning fails.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            Logger.debugException(e);
            return null;
        }
    }

    /**
     * Returns the field image from any container and page
     *
     * @param fieldType field type
     * @return Bitmap image
     */
    public Bitmap getImage(int fieldType) {
        return getImage(fieldType, -1);
    }

    /**
     * Returns the field image of the container from any page
     *
     * @param fieldType     field type
     * @param containerType container type, -1 for any
     * @return Bitmap image
     */
    public Bitmap getImage(int fieldType, int containerType) {
        return getImage(fieldType, containerType, -1);
    }

    /**
     * Returns the field image of the container and page with any light
     *
     * @param fieldType     field type
     * @param containerType container type, -1 for any
     * @param pageIndex     page index, -1 for any
     * @return Bitmap image
     */
    public Bitmap getImage(int fieldType, int containerType, int pageIndex) {
        return getBitmap(fieldType, containerType, pageIndex, 0);
    }

    /**
     * Keeps images of the field type on the page (-1 for any page), then narrows by container (-1
     * keeps all) and light (0 keeps all). Returns null when nothing matches or imageStore is null.
     */
    public app.docreader.model.FieldValue findImage(int field_type, int container_type, int page_idx, int light_idx) {
        synchronized (DocumentReaderResults.lock) {
            if (imageStore != null) {
                ArrayList<app.docreader.model.FieldValue> res = new ArrayList<>();

                for (app.docreader.model.FieldValue img : imageStore.fields) {
                    if (img.fieldType == field_type) {
                        if ((page_idx) == -1 || (img.pageIndex == page_idx)) {
                            res.add(img);
                        }
                    }
                }

                if (container_type != -1) {
                    for (ListIterator<app.docreader.model.FieldValue> it = res.listIterator(); it.hasNext(); ) {
                        app.docreader.model.FieldValue img = it.next();
                        if (img.containerType != container_type) {
                            it.remove();
                        }
                    }
                }
                if (light_idx != 0) {
                    for (ListIterator<app.docreader.model.FieldValue> it = res.listIterator(); it.hasNext(); ) {
                        app.docreader.model.FieldValue img = it.next();
                        if (img.lightIndex != light_idx) {
                            it.remove();
                        }
                    }
                }
                // The first match in imageStore order wins over later duplicates.
                if (res.size() > 0) {
                    return res.get(0);
                }
            }
            return null;
        }
    }

    /**
     * Returns the field image; a light index of 0 matches any light
     *
     * @param fieldType     field type
     * @param containerType container type, -1 for any
     * @param pageIndex     page index, -1 for any
     * @param lightIndex    light index, 0 for any
     * @return Bitmap image
     */
    public Bitmap getBitmap(int fieldType, int containerType, int pageIndex, int lightIndex) {

        DocReaderBitmap img = findImage(fieldType, containerType,  pageIndex, lightIndex);
        if (img != null) {
            return img.getBitmap();
        } else {
            return null;
        }

    }


    /**
     * Returns text fields from the document
     *
     * @param fieldType  field type
     * @param lcid       language id, -1 for the default one
     * @param sourceType source type, -1 for the first of the preferred sources
     * @param raw        true for the original value
     * @return String text value of document fields
     */

    public String getText(int fieldType, int lcid, int sourceType, boolean raw) {

        synchronized (DocumentReaderResults.lock) {
            if (textFields != null) {
                // With lcid -1 this prefers the field with lcid 0, else the last field of that
                // type.
                TextField txt = findField(fieldType, lcid);

                if (txt != null) {
                    TextValue val = findValue(txt, sourceType);
                    if (val != null) {
                        // raw gives originalValue, which keeps any '^'; value has them turned into
                        // newlines.
                        return raw ? val.originalValue : val.value;
                    }
                }
            }
            return null;
        }
    }


    /**
     * Returns text fields from the document
     *
     * @param fieldType field type
     * @return String value of document fields
     */
    @SuppressLint("WrongConstant")
    public String getText(int fieldType) {
        // -1 means the default language and the preferred sources, and the value is not raw. The
        // annotation silences lint's constant check on these -1 arguments.
        return getText(fieldType, -1, -1, false);

    }


    /**
     * Returns the certain result of the feature on a document
     *
     * @param type        type
     * @param featureType feature type, -1 for any
     * @param pageIndex   page index
     * @return feature result
     */
    public int getFeatureResult(int type, int featureType, int pageIndex) {

        synchronized (DocumentReaderResults.lock) {
            // returned when no matching feature is found
            int result = 2;

            if (featureGroups != null) {

                for (FeatureGroup grp : featureGroups) {

                    if (grp != null) {
                        if (grp.pageIndex == pageIndex) {

                            // Each break ends only this group's list; later groups for the same
                            // page are still scanned and can replace the result.
                            for (FeatureResult feature : grp.features) {

                                if (feature.type == type) {
                                    // With any feature type, a 0 ends the scan of this group, a 1
                                    // is kept while scanning goes on, and other values are
                                    // ignored.
                                    if (featureType == -1) {

                                        if (feature.result == 0) {
                                            result = 0;
                                            break;
                                        } else if (feature.result == 1) {
                                            result = feature.result;
                                        }

                                    } else {

                                        if (feature.featureType == featureType) {
                                            result = feature.result;
                                            break;
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
            return result;
        }
    }

    /**
     * With a specific lcid, returns the first field with that lcid or null; the last-match
     * fallback applies to -1 only.
     */
    private TextField findField(int fieldType, int lcid) {
        ArrayList<TextField> res = new ArrayList<>();
        // with lcid -1 and no default field, the last matching field is returned
        TextField found = null;

        if (textFields != null) {
            if (textFields.fields != null) {

                for (TextField txt : textFields.fields) {
                    if (txt.fieldType == fieldType) {
                        res.add(txt);
                    }
                }

                if (res.size() > 0) {
                    if (lcid == -1) {

                        for (TextField field : res) {
                            found = field;
                            if (field.lcid == 0) {
                                return field;
                            }
                        }

                    } else {
                        for (TextField field : res) {
                            if (field.lcid == lcid) {
                                return field;
                            }
                        }
                    }
                }
            }
        }

        return found;
    }

    /**
     * With -1, tries source types 3, 18 and 17 in that order and returns the first value found;
     * any other sourceType needs an exact match. Null if none.
     */
    private TextValue findValue(TextField field, int sourceType) {

        if (sourceType == -1) {

            TextValue st = findValue(field, 3);

            if (st != null) return st;

            st = findValue(field, 18);

            if (st != null) return st;

            st = findValue(field, 17);

            return st;

        } else {

            for (TextValue val : field.values) {
                if (val.sourceType == sourceType) {
                    return val;
                }
            }
        }

        return null;
    }

}
