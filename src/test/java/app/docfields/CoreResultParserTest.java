/*
 * Checks, under Robolectric, how replies from the reader library are turned into objects: a full
 * processing reply, a reply carrying a licence error, and the scenarios of an init reply. Each
 * test feeds JSON text straight to the parser or the registry and asserts on the fields that come
 * out.
 */
package app.docfields;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ralnevio.documentreader.api.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.docreader.model.DocumentReaderResults;
import app.docreader.model.FieldValue;
import app.scenario.ScenarioRegistry;
import errors.DocReaderError;

@RunWith(RobolectricTestRunner.class)
public class CoreResultParserTest {

    @Test
    public void coreReplyGivesTextImagesDocumentTypeAndStatus() {
        // The four containers carry the text field, the page-one image, the document type
        // candidate and the status that the assertions below read.
        String reply = "{\"ProcessingFinished\":1,\"ContainerList\":{\"List\":["
                + "{\"result_type\":3,\"page_idx\":0,\"DocVisualExtendedInfo\":{\"pArrayFields\":["
                + "{\"wFieldType\":8,\"wLCID\":0,\"Buf_Text\":\"DOE^JOHN\",\"Validity\":1}]}},"
                + "{\"result_type\":37,\"page_idx\":1,\"Images\":{\"fieldList\":[{\"fieldType\":207,"
                + "\"valueList\":[{\"lightIndex\":6,\"containerType\":1,\"value\":\"AQID\"}]}]}},"
                + "{\"result_type\":9,\"OneCandidate\":{\"ID\":77,\"DocumentName\":\"Passport\",\"FDSIDList\":{\"dFormat\":3}}},"
                + "{\"result_type\":33,\"Status\":{\"overallStatus\":1,\"detailsOptical\":{\"pagesCount\":2}}}]}}";

        Map<String, Object> parsed = CoreResultParser.parseCoreResults(reply);
        DocumentReaderResults results = (DocumentReaderResults) parsed.get("docReaderResults");

        assertEquals(1, parsed.get("action"));
        // The plain getText call returns the name with ^ turned into a line break, while the
        // four-argument call with true returns the buffer as stored.
        assertEquals("DOE\nJOHN", results.getText(8));
        assertEquals("DOE^JOHN", results.getText(8, -1, 3, true));
        // The image is looked up by field type 207 and light 6, and its Base64 value must come
        // back as exactly the three bytes asserted.
        FieldValue image = results.findImage(207, 1, 1, 6);
        assertNotNull(image);
        assertArrayEquals(new byte[]{1, 2, 3}, image.data);
        assertEquals("Passport", results.documentTypes.get(0).documentName);
        assertEquals(3, results.documentTypes.get(0).format);
        assertEquals(2, results.processingStatus.getOpticalDetails().getPagesCount());
    }

    @Test
    public void licenceErrorGivesTheErrorAndNoResults() {
        Map<String, Object> parsed = CoreResultParser.parseCoreResults("{\"processCommandRes\":5,\"ProcessingFinished\":1}");

        // A processCommandRes of 5 turns the reply into an error result with action 3, and no
        // docReaderResults key is present at all.
        assertEquals(3, parsed.get("action"));
        assertEquals("Something went wrong with online license processing", ((DocReaderError) parsed.get("error")).getMessage());
        assertFalse(parsed.containsKey("docReaderResults"));
    }

    @Test
    public void scenariosOfAnInitReplyAreRegisteredAndTheCurrentOneFound() {
        String[] scenarios = {
                "{\"name\":\"Mrz\",\"caption\":\"MRZ\",\"desc\":\"Reads the MRZ\",\"frameKWHPortrait\":0,\"frameKWHLandscape\":0}",
                "{\"name\":\"Locate\",\"caption\":\"Locate\",\"desc\":\"Finds the document\",\"multiPageOff\":1,\"UVTorch\":true}"};
        for (String scenario : scenarios) {
            ScenarioRegistry.addFromJson(scenario);
        }

        // The current scenario is looked up by the session's scenario name; a name that was never
        // registered, such as FullAuth here, gives null.
        AppState.getInstance().getSessionState().setScenario("Locate");
        assertEquals("Finds the document", ScenarioRegistry.findCurrent().desc);
        AppState.getInstance().getSessionState().setScenario("FullAuth");
        assertNull(ScenarioRegistry.findCurrent());
    }
}
