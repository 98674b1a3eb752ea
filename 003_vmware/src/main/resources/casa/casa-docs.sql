-- The document store of casa/ds (HsqldbDocumentDAO): one row a document, the document a JSON text.
CREATE CACHED TABLE IF NOT EXISTS CASA_DOCS (
   DOC_NAME VARCHAR(256) NOT NULL PRIMARY KEY,
   DOCUMENT LONGVARCHAR
);
