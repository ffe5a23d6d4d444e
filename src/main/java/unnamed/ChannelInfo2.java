/*
 * Parses a compact channel record and its first document from JSON. toChannel turns it into a
 * Channel that carries only the channel fields.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelInfo2 {
    public String id;
    public String name;
    public String image;
    public String bookCount;
    public String type;
    public String summary;
    
    public String docId;
    public String docTitle;
    public int docType = -1;
    public int mediaType = 0;

    public boolean featured = false;
    
    public static ChannelInfo2 parse(JSONObject object) {
        if (object != null) {
            // optString without a default returns "" for missing keys, so these fields are never
            // null after parse.
            ChannelInfo2 dock = new ChannelInfo2();
            dock.id = object.optString("id");
            dock.name = object.optString("name");
            dock.image = object.optString("image");
            dock.bookCount = object.optString("bookcount");
            dock.type = object.optString("type");
            dock.summary = object.optString("summary");

            JSONArray docs = object.optJSONArray("docs");
            // With no docs array, the channel is returned with docType -1. If the array's first
            // entry is missing or not an object, parse returns null instead.
            if (docs == null) {
                return dock;
            }
            // Only the first document is read; the rest are ignored.
            JSONObject doc = docs.optJSONObject(0);
            if (doc != null) {
                dock.docId = doc.optString("docid");
                dock.docTitle = doc.optString("title");
                dock.docType = doc.optInt("dtype");
                dock.mediaType = doc.optInt("mtype");
                return dock;
            }
        }
        return null;
    }
    
    public Channel toChannel() {
    	// The document fields and featured are dropped, and the new Channel keeps the default
    	// strategy.
    	Channel c = new Channel();
    	c.id = id;
    	c.name = name;
    	c.image = image;
    	c.bookCount = bookCount;
    	c.type = type;
    	c.summary = summary;
    	
    	return c;
    }    
}
