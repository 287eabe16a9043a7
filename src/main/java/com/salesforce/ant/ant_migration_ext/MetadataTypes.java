/*
 * Keeps a fixed, read-only table of metadata type descriptors, plus three linear lookups over it:
 * by XML name, by directory name and by file extension. Each lookup scans the list in declaration
 * order and returns the first match, or null if none matches. Where several entries share a value,
 * the earliest entry wins. LogFile.setMetadataType uses byXmlName to reject unknown type names.
 */
package com.salesforce.ant.ant_migration_ext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MetadataTypes {

    /**
     * The list is built by double-brace initialisation: an anonymous ArrayList subclass fills
     * itself in its instance initialiser, and Collections.unmodifiableList then wraps it. Every
     * add below therefore runs before the wrapper exists, and any later add, remove or set on data
     * throws UnsupportedOperationException. Entry order matters because each lookup returns the
     * first match.
     */
    final public static List<MetadataProperties> data = Collections.unmodifiableList(
            new ArrayList<MetadataProperties>() {
                // Declared because the anonymous subclass inherits Serializable from ArrayList,
                // which expects each serializable class to carry a serialVersionUID.
                private static final long serialVersionUID = 1L;

        {
            // Eight entries, from this one down to UserSharingRules, share the extension
            // sharingRules, so byFileExtension("sharingRules") always returns this
            // AccountSharingRules entry.
            add(new MetadataProperties("AccountSharingRules", "accountSharingRules", "sharingRules", false));
            add(new MetadataProperties("AnalyticSnapshot", "analyticSnapshots", "snapshot", false));
            add(new MetadataProperties("ApexClass", "classes", "cls", true));
            add(new MetadataProperties("ApexComponent", "components", "component", true));
            add(new MetadataProperties("ApexPage", "pages", "page", true));
            add(new MetadataProperties("ApexTrigger", "triggers", "trigger", true));
            add(new MetadataProperties("AppMenu", "appMenus", "appMenu", false));
            add(new MetadataProperties("ApprovalProcess", "approvalProcesses", "approvalProcess", false));
            add(new MetadataProperties("AssignmentRules", "assignmentRules", "assignmentRules", false));
            // The extension here is the four-letter string "null", not a null reference, so the
            // null checks in the lookups do not skip it. Document shares it, and
            // byFileExtension("null") returns this entry because it comes first.
            add(new MetadataProperties("AuraDefinitionBundle", "aura", "null", false));
            add(new MetadataProperties("AuthProvider", "authproviders", "authprovider", false));
            add(new MetadataProperties("AutoResponseRules", "autoResponseRules", "autoResponseRules", false));
            add(new MetadataProperties("CallCenter", "callCenters", "callCenter", false));
            add(new MetadataProperties("CampaignSharingRules", "campaignSharingRules", "sharingRules", false));
            add(new MetadataProperties("CaseSharingRules", "caseSharingRules", "sharingRules", false));
            add(new MetadataProperties("ChannelLayout", "channelLayouts", "channelLayout", false));
            add(new MetadataProperties("Community", "communities", "community", false));
            add(new MetadataProperties("ConnectedApp", "connectedApps", "connectedApp", false));
            add(new MetadataProperties("ContactSharingRules", "contactSharingRules", "sharingRules", false));
            add(new MetadataProperties("CorsWhitelistOrigin", "corsWhitelistOrigins", "corsWhitelistOrigin", false));
            add(new MetadataProperties("CustomApplication", "applications", "app", false));
            add(new MetadataProperties("CustomApplicationComponent", "customApplicationComponents", "customApplicationComponent", false));
            add(new MetadataProperties("CustomLabels", "labels", "labels", false));
            add(new MetadataProperties("CustomMetadata", "customMetadata", "md", false));
            add(new MetadataProperties("CustomObject", "objects", "object", false));
            add(new MetadataProperties("CustomObjectSharingRules", "customObjectSharingRules", "sharingRules", false));
            add(new MetadataProperties("CustomObjectTranslation", "objectTranslations", "objectTranslation", false));
            add(new MetadataProperties("CustomPageWebLink", "weblinks", "weblink", false));
            add(new MetadataProperties("CustomPermission", "customPermissions", "customPermission", false));
            add(new MetadataProperties("CustomSite", "sites", "site", false));
            add(new MetadataProperties("CustomTab", "tabs", "tab", false));
            add(new MetadataProperties("Dashboard", "dashboards", "dashboard", false));
            add(new MetadataProperties("DataCategoryGroup", "datacategorygroups", "datacategorygroup", false));
            add(new MetadataProperties("Document", "documents", "null", true));
            add(new MetadataProperties("EmailTemplate", "email", "email", true));
            add(new MetadataProperties("EscalationRules", "escalationRules", "escalationRules", false));
            add(new MetadataProperties("ExternalDataSource", "dataSources", "dataSource", false));
            add(new MetadataProperties("FlexiPage", "flexipages", "flexipage", false));
            add(new MetadataProperties("Flow", "flows", "flow", false));
            add(new MetadataProperties("Group", "groups", "group", false));
            add(new MetadataProperties("HomePageComponent", "homePageComponents", "homePageComponent", false));
            add(new MetadataProperties("HomePageLayout", "homePageLayouts", "homePageLayout", false));
            add(new MetadataProperties("Layout", "layouts", "layout", false));
            add(new MetadataProperties("LeadSharingRules", "leadSharingRules", "sharingRules", false));
            add(new MetadataProperties("Letterhead", "letterhead", "letter", false));
            add(new MetadataProperties("OpportunitySharingRules", "opportunitySharingRules", "sharingRules", false));
            add(new MetadataProperties("Package", "installedPackages", "installedPackage", false));
            add(new MetadataProperties("PermissionSet", "permissionsets", "permissionset", false));
            add(new MetadataProperties("PostTemplate", "postTemplates", "postTemplate", false));
            add(new MetadataProperties("Profile", "profiles", "profile", false));
            add(new MetadataProperties("Queue", "queues", "queue", false));
            add(new MetadataProperties("QuickAction", "quickActions", "quickAction", false));
            add(new MetadataProperties("RemoteSiteSetting", "remoteSiteSettings", "remoteSite", false));
            add(new MetadataProperties("Report", "reports", "report", false));
            add(new MetadataProperties("ReportType", "reportTypes", "reportType", false));
            add(new MetadataProperties("Role", "roles", "role", false));
            add(new MetadataProperties("SamlSsoConfig", "samlssoconfigs", "samlssoconfig", false));
            add(new MetadataProperties("Scontrol", "scontrols", "scf", true));
            add(new MetadataProperties("Settings", "settings", "settings", false));
            add(new MetadataProperties("SharingSet", "sharingSets", "sharingSet", false));
            // Shares the extension site with CustomSite above, so byFileExtension("site") yields
            // CustomSite and never this entry; reach it through byXmlName or byDirectoryName
            // instead.
            add(new MetadataProperties("SiteDotCom", "siteDotComSites", "site", true));
            add(new MetadataProperties("StaticResource", "staticresources", "resource", true));
            add(new MetadataProperties("SynonymDictionary", "synonymDictionaries", "synonymDictionary", false));
            add(new MetadataProperties("UserSharingRules", "userSharingRules", "sharingRules", false));
            // This entry and WorkflowRule have a null directory and a null extension, so only
            // byXmlName can find them. The null checks in the other two lookups let those lookups
            // skip these entries instead of throwing NullPointerException.
            add(new MetadataProperties("ValidationRule", null, null, false));
            add(new MetadataProperties("Workflow", "workflows", "workflow", false));
            add(new MetadataProperties("WorkflowRule", null, null, false));
        }
    });

    /**
     * Exact, case-sensitive match on each entry's XML name. Every entry has a non-null XML name,
     * so calling equals on it never throws, and a null or unknown argument returns null. For
     * example, byXmlName("ApexClass") returns the classes entry, while byXmlName("apexclass")
     * returns null.
     */
    public static MetadataProperties byXmlName(String xmlName) {
        for (MetadataProperties m : data) {
            if (m.getXmlName().equals(xmlName)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Case-sensitive scan. A null argument returns null, because entries with a null directory are
     * skipped and equals(null) is false for the rest. For example, byDirectoryName("classes")
     * returns the ApexClass entry.
     */
    public static MetadataProperties byDirectoryName(String directoryName) {
        for (MetadataProperties m : data) {
            // Some types have no directory name.
            if (m.getDirectoryName() != null && m.getDirectoryName().equals(directoryName)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Same scan as byDirectoryName, but on extensions. Extensions repeat across entries, so the
     * result is only the first entry in table order with that extension.
     */
    public static MetadataProperties byFileExtension(String fileExtension) {
        for (MetadataProperties m : data) {
            // Some types have no file extension.
            if (m.getFileExtension() != null && m.getFileExtension().equals(fileExtension)) {
                return m;
            }
        }
        return null;
    }
}
