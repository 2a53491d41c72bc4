/*
 * Holds a display name and an email next to a GooglePlusProfile reference. Both strings are null
 * until their setters run, and each getter returns the value last set.
 */
package unnamed;

import com.elvino.idomovepro.signin.model.GooglePlusProfile;

public class GooglePlusProfileWrapper
{
    final GooglePlusProfile profile;
    private String displayName;
    private String email;
    
    public GooglePlusProfileWrapper(final GooglePlusProfile profile) {
        this.profile = profile;
    }
    
    public String getDisplayName() {
        return this.displayName;
    }
    
    public String getEmail() {
        return this.email;
    }
    
    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }
    
    public void setEmail(final String email) {
        this.email = email;
    }
}
