// Stand-in for the CSJ ad SDK's PersonalizationPrompt: the "why do I see this ad" entry of a dislike list.
package com.bytedance.sdk.openadsdk;

public class PersonalizationPrompt {
}
