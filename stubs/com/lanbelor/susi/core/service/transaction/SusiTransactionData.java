// Stand-in for the host engine's data of a transaction.
package com.lanbelor.susi.core.service.transaction;

public interface SusiTransactionData
{
}
