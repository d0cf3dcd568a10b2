// Stand-in for the CSJ ad SDK's DislikeInfo: the reasons a user may give for disliking an ad.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface DislikeInfo {
    List<FilterWord> getFilterWords();

    PersonalizationPrompt getPersonalizationPrompt();
}
