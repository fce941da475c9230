// Stand-in for the org.abtollc SIP SDK (a vendor SDK that no registry serves): the codecs whose
// priority AbtoPhoneCfg keeps. See org.abtollc.sdk.AbtoPhone.
package org.abtollc.utils.codec;

public enum Codec { PCMA, PCMU, G722, G7221_16000, G7221_32000, VP8, H264 }
