/*
 * Wraps a list of drafts; the field starts null until assigned.
 */
package com.iqiyi.acg.feedpublishcomponent;

import java.util.List;

public class PublishDraftList {
    public List<PublishDraft> drafts;
}
