/*
 * Kinds of flow, with None meaning no flow.
 */
package tech.brisavik.sdk.core;

public enum FlowType {
    PCUser,
    PCTransaction,
    PCRestoreRequisites,
    PCLogin,
    PCeKYC,
    None;
}
