/*
 * Rewrites a dotted data property name into a colon-separated native path and wraps it in a new
 * DataProperty. Dots become colons first. Then the prefix table is applied in array order, with
 * each entry testing the buffer as already rewritten by earlier ones. Last, the segment table
 * rewrites certain segments anywhere in the name. Example: "Service.container" becomes
 * "Service:container", then the "Service:" prefix makes it "service:container", and ":container"
 * at the end becomes ":containerRef".
 */
package com.raldevik.datastore.util;

import com.raldevik.datastore.types.query.impl.DataProperty;

public final class NativeDataPropertyHelper
{
    private NativeDataPropertyHelper() {}

    private static class StringReplacements
    {
        String matchString;
        String replaceString;
        StringReplacements(String match, String replace)
        {
            matchString = match;
            replaceString = replace;
        }
    }
    
    /**
     * Longer prefixes come before shorter ones with the same start, such as "Endpoint:service:"
     * before "Endpoint:", so the specific rewrite wins. Once it is applied, the buffer begins with
     * a replacement such as "SphereServiceFragment:", and the shorter entry no longer matches at
     * position 0.
     */
    private static StringReplacements[] startingMatchStrings = {
        new StringReplacements("Endpoint:managingAgent:endpoints",
                "SphereServiceFragment:endpointRefs"),
        new StringReplacements("Endpoint:managingIntermediaries:endpoints",
                "SphereServiceFragment:endpointRefs"),
        new StringReplacements("Endpoint:managingAgent:",
                "SphereEndpointFragment:intermediaryAssociations:managingIntermediaryRef:"),
        new StringReplacements("Endpoint:managingIntermediaries:",
                "SphereEndpointFragment:intermediaryAssociations:managingIntermediaryRef:"),
        new StringReplacements("Endpoint:service:endpoints",
                "SphereServiceFragment:endpointRefs"),
        new StringReplacements("Endpoint:service:",
                "SphereServiceFragment:service:"),
        new StringReplacements("Endpoint:targetEndpoint",
                "targetEndpointRef"),
        new StringReplacements("Endpoint:fragment:",
                "SphereEndpointFragment:"),
        new StringReplacements("Endpoint:",
                "endpoint:"),
        new StringReplacements("Gateway:fragment:",
                "SphereGatewayFragment:"),
        new StringReplacements("Gateway:",
                "gateway:"),
        new StringReplacements("Service:endpoints:",
                "SphereServiceFragment:endpointRefs:"),
        new StringReplacements("Service:interfaces:",
                "SphereServiceFragment:interfaceRefs:"),
        new StringReplacements("Service:policies:",
                "SphereServiceFragment:policyRefs:policyRef:"),
        new StringReplacements("Service:fragment:",
                "SphereServiceFragment:"),
        new StringReplacements("Service:managingIntermediaries:",
                "SphereServiceFragment:intermediaryAssociations:managingIntermediaryRef:"),
        new StringReplacements("Service:",
                "service:"),
        new StringReplacements("Transaction:fragment:",
                "SphereTransactionFragment:"),
        new StringReplacements("Transaction:managingIntermediaries:",
                "SphereTransactionFragment:intermediaryAssociations:managingIntermediaryRef:"),
        new StringReplacements("Transaction:",
                "transaction:"),
               
    };
    
    /**
     * Segment rewrites applied anywhere in the name, but only when the match ends at a ':' or at
     * the end of the name.
     */
    private static StringReplacements[] anyMatchStrings = {
        new StringReplacements(":container", ":containerRef"),
        new StringReplacements(":deployment", ":deploymentRef"),
        new StringReplacements(":interface", ":interfaceRef"),
    };    
    
    public static DataProperty createNativeDataProperty(String name)
    {
        return createNativeDataProperty(new StringBuffer(name));
    }

    /**
     * Only the property name is read from the given DataProperty.
     */
    public static DataProperty createNativeDataProperty(DataProperty dataProperty)
    {        
        return createNativeDataProperty(new StringBuffer(dataProperty.getPropertyName()));
    }

    /**
     * Edits the given buffer in place, so the caller's StringBuffer ends up holding the native
     * name as well.
     */
    public static DataProperty createNativeDataProperty(StringBuffer propertyNameBuffer)
    {
        int index = -1;
        // Each search starts just past the last dot found; setCharAt keeps the length, so the
        // index stays valid.
        while ((index = propertyNameBuffer.toString().indexOf(".", index+1)) != -1)
        {
            propertyNameBuffer.setCharAt(index, ':');
        } 

        for(int i=0; i< startingMatchStrings.length; i++)
        {
            StringReplacements entry = startingMatchStrings[i];
            // indexOf returns the earliest occurrence, so comparing it with 0 tests for a prefix.
            if ((index = propertyNameBuffer.toString().indexOf(entry.matchString)) == 0)
            {
                propertyNameBuffer.replace(index,
                index+entry.matchString.length(), entry.replaceString);
            }
        }

        for(int i=0; i< anyMatchStrings.length; i++)
        {
            StringReplacements entry = anyMatchStrings[i];
            // Only the first occurrence of each match is examined; if it is not followed by ':' or
            // the end, later occurrences are not tried.
            if ((index = propertyNameBuffer.toString().indexOf(entry.matchString)) != -1)
            {
                boolean replace = false;
                int entrySize = entry.matchString.length();

                // The boundary test keeps ":containerRef" from becoming ":containerRefRef" and
                // leaves longer segments such as ":interfaces" alone.
                if (index+entrySize == propertyNameBuffer.length())
                {
                    // match is at the end of the name
                    replace = true;
                }
                else if (propertyNameBuffer.charAt(index+entrySize) == ':')
                {
                    replace = true;
                }
                if (replace)
                {
                    propertyNameBuffer.replace(index,
                        index+entrySize, entry.replaceString);
                }
            }
        }
        return new DataProperty(propertyNameBuffer.toString());    
    }

}
