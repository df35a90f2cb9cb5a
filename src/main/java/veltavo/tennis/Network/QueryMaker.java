/*
 * Builds relative query strings for a REST data API that holds MongoDB-style collections. Each
 * method starts from a collection name followed by the key fragment, then appends a JSON filter q
 * and, where needed, a projection f, sort s, skip sk, limit l or upsert flag u=true. Document ids
 * are wrapped as {"$oid":…} so they match ObjectId keys. Most text arguments go through escapeJson
 * so that quotes stay inside their JSON literals. Some results then have spaces replaced with %20,
 * while the search methods percent-encode their term with Uri.encode.
 */
package veltavo.tennis.Network;

import android.net.Uri;

public class QueryMaker {

    private String TABLE_BRACKET = "Bracket";
    private String TABLE_TOURNAMENTS = "Tournament";
    private String TABLE_ACCEPTANCE = "Acceptance";
    /**
     * The fragment ends in '&' so the next parameter can be appended directly after it.
     */
    private String MLAB_API = "?apiKey=YOUR_API_KEY&";

    public String delete_draw(String id){
        String queryString = TABLE_BRACKET + MLAB_API;
        queryString += "q={\"_id\":{\"$oid\":\""+ escapeJson(id)+"\"}}";
        return queryString;
    }

    public String insert_new_bracket(String id){
        String queryString = TABLE_BRACKET + MLAB_API;
        // The id is inserted unquoted and unescaped, so it must already be a JSON value: 12 gives
        // q={"b_id":12}, which matches a number.
        queryString += "q={\"b_id\":"+ id+"}";
        return queryString;
    }

    public String get_bracket(String id){
        String queryString = TABLE_BRACKET + MLAB_API;
        queryString += "q={$and:[{\"_id\":{\"$oid\":\""+ escapeJson(id)+"\"}}]}";
    // Only spaces are percent-encoded; every other character goes into the URL as written.
    return queryString.replaceAll(" ", "%20");
    }

    public String negative_edit_bracket(String id, String string){
        String queryString = TABLE_BRACKET + MLAB_API;
        // $ne on the details array matches the bracket only when no element has this tag, and
        // u=true asks for an upsert when nothing matches.
        queryString += "q={$and:[{\"_id\":{\"$oid\":\"" + escapeJson(id) + "\"}},{\"details.tag\":{$ne:\"" +escapeJson(string)+"\"}}]}";
        queryString += "&f={details.$:1}";
        queryString += "&u=true";
        return queryString.replaceAll(" ", "%20");
    }


    public String edit_bracket(String id, String string){
        String queryString = TABLE_BRACKET + MLAB_API;
        // Requires an element of details carrying the tag; the positional projection details.$
        // returns only the first matching element.
        queryString += "q={$and:[{\"_id\":{\"$oid\":\"" + escapeJson(id) + "\"}},{\"details.tag\":\"" +escapeJson(string)+"\"}]}";
        queryString += "&f={details.$:1}";
        queryString += "&u=true";
        return queryString.replaceAll(" ", "%20");
    }

    public String insertBracketData() {
        String queryString = TABLE_BRACKET + MLAB_API;
        return queryString;
    }

    public String getTournament(){
        String queryString = TABLE_TOURNAMENTS + MLAB_API;
        return queryString;
    }


    // Search queries based on title and details
    public String getSearchQueryForTitle(int pos, String word){
        String queryString = TABLE_TOURNAMENTS + MLAB_API;
        // Escaping must come before encoding, because encoding first would turn quotes into %22
        // and escapeJson would no longer see them. The 'i' option makes the match
        // case-insensitive.
        queryString += "q={\"title\": {$regex:\"" + Uri.encode(escapeJson(word)) + "\",\"$options\" : 'i' }}";
        queryString += "&s={\"lastModified\": 1}";
        // Results are sorted by ascending lastModified and returned as pages of 10.
        queryString += setLimit(pos, 10);
        return queryString;
    }

    public String getSearchQueryForLocation(int pos, String word){
        String queryString = TABLE_TOURNAMENTS + MLAB_API;
        queryString += "q={\"address\": {$regex:\"" + Uri.encode(escapeJson(word)) + "\",\"$options\" : 'i' }}";
        queryString += "&s={\"lastModified\": 1}";
        queryString += setLimit(pos, 10);
        return queryString;
    }

    public String getSearchQuery(int pos, String word){
        String queryString = TABLE_TOURNAMENTS + MLAB_API;
        queryString += "q={ $text: { $search: \"" + Uri.encode(escapeJson(word)) + "\" } }";
        queryString += "&s={\"lastModified\": 1}";
        queryString += setLimit(pos, 10);
        return queryString;
    }

    public String getSearchQueryForAge(int pos, String word){
        String queryString = TABLE_TOURNAMENTS + MLAB_API;
        // Without $options this match is case-sensitive, unlike the title and location searches.
        queryString += "q={categories:{$regex:\"" + Uri.encode(escapeJson(word)) + "\"}}";
        queryString += "&s={\"lastModified\": 1}";
        queryString += setLimit(pos, 10);
        return queryString;
    }

    // Keeps text inside its JSON string literal
    private String escapeJson(String word){
        // A null result is later concatenated as the text "null".
        if (word == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again; a"b\ becomes a\"b\\.
        return word.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private String setLimit(int pin, int limit){
        String queryString ="";
        // pin is a zero-based page index: pin 2 with limit 10 gives &sk=20&l=10, which covers
        // records 21 to 30.
        int pointer = pin * limit;
        queryString += "&sk="+ pointer +"&l="+ limit;
        return queryString;
    }

    public String editTournament(String id){
        String queryString = getTournament();
        queryString += "q={\"_id\":{\"$oid\":\""+ escapeJson(id)+"\"}}";
        queryString +="&u=true";
        return queryString;
    }

    public String getTournament_by_id(String id){
        String queryString = getTournament();
        queryString += "q={$and:[{\"_id\":{\"$oid\":\""+ escapeJson(id)+"\"}}]}";
        return queryString.replaceAll(" ", "%20");
    }

    public String getPersonalized(String criteria, long time){
        String queryString = getTournament();
        queryString += "q={";
        // criteria goes in raw as a JSON array such as ["U12","U14"]; time+1 makes the bound
        // exclusive, so records stamped exactly at time are left out.
        queryString += "$and:[{\"categories\":{$in:"+criteria+"}},{\"lastModified\":{$gte:"+(time+1)+"}}]}";
        return queryString.replaceAll(" ", "%20");
    }


    public String getAcceptance(){
        String queryString = TABLE_ACCEPTANCE + MLAB_API;
        return queryString;
    }

    public String get_registraton_data(String id, String list_name){
        String queryString = getAcceptance();
        queryString += "q={\"_id\":{\"$oid\":\""+ escapeJson(id)+"\"}}";
        queryString +="&f={\""+escapeJson(list_name)+"\":1}";
        return queryString;
    }

    public String post_registraton(String id, String code){
        String queryString = getAcceptance();
        // $ne also matches documents where the field named by code is missing; only a value of
        // "closed" blocks the upsert.
        queryString +="q={$and:[{\"_id\":{\"$oid\":\""+escapeJson(id)+"\"}},{\""+escapeJson(code)+"\":{$ne:\"closed\"}}]}";
        queryString +="&u=true";
        return queryString;
    }

    public String post_registraton(String id){
        String queryString = getAcceptance();
        queryString +="q={$and:[{\"_id\":{\"$oid\":\""+escapeJson(id)+"\"}}]}";
        queryString +="&u=true";
        return queryString;
    }

    public String edit_registration(String id){
        String queryString = getAcceptance();
        queryString +="q={$and:[{\"_id\":{\"$oid\":\""+escapeJson(id)+"\"}}]}";
        queryString +="&u=true";
        return queryString;
    }

    public String edit_registration(String id, String time, String code, String age){
        String queryString = getAcceptance();
        // time must be a bare JSON condition such as "k":v, because it is wrapped in braces as the
        // third $and clause; age is a field path whose first matching element is projected.
        queryString +="q={$and:[{\"_id\":{\"$oid\":\""+escapeJson(id)+"\"}},{\""+escapeJson(code)+"\":{$ne:\"closed\"}},{"+time+"}]}";
        queryString +="&f={"+age+".$:1}";
        return queryString.replaceAll(" ", "%20");
    }

    public String edit_registration(String id, String time, String age){
        String queryString = getAcceptance();
        // Here time is joined into the top-level filter object after _id, so it must be key:value
        // pairs without braces.
        queryString +="q={\"_id\":{\"$oid\":\""+escapeJson(id)+"\"},"+time+"}";
        queryString +="&f={"+age+".$:1}";
        return queryString.replaceAll(" ", "%20");
    }



}
