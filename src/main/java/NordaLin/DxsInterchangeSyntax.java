/*
 * Parses and validates the DXS/DXE envelope of a segment-based interchange. The constructor builds
 * the envelope tags and the DXS and DXE element definitions once. parseSegment reads the
 * delimiters from the raw DXS text itself, parses it with one reused SegmentParser, derives the
 * version from DXS03 and hands the delimiters on. validateSegment, checkControlNumber and the
 * identifier getters then read fixed element positions of segments parsed this way.
 */
package NordaLin;

class DxsInterchangeSyntax extends SyntaxBase {
    /**
     * Shared by every DXS parse, so parseSegment clears it before use and reset resets it together
     * with the base state.
     */
    private SegmentParser segmentParser = new SegmentParser();
    private SegmentDefinition dxsDefinition = new SegmentDefinition();
    private SegmentDefinition dxeDefinition = new SegmentDefinition();

    public DxsInterchangeSyntax() {
        initTags();
        initDefinitions();
    }

    @Override
    public int getSyntaxId() {
        return 7;
    }

    @Override
    public void configureDelimiters(DelimiterSet delimiters) {
        // Fixed delimiter set. parseSegment does not use it: it takes the element separator and
        // terminator from the DXS text and clears the component and repetition separators.
        delimiters.setElementSeparator('*');
        delimiters.setSegmentTerminator('~');
        delimiters.setComponentSeparator('>');
        delimiters.setRepetitionSeparator('^');
        delimiters.setReleaseCharacter('\0');
    }

    @Override
    public void reset() {
        super.reset();
        segmentParser.reset();
    }

    @Override
    public String getSenderIdentifier(Segment segment) {
        return segment.getValue(3);
    }

    @Override
    public String getDefaultValue(Segment segment) {
        return "";
    }

    @Override
    public String getReceiverIdentifier(Segment segment) {
        return segment.getValue(1);
    }

    @Override
    public String getSegmentTag(Segment segment) {
        return segment.getValue(0);
    }

    @Override
    public void validateSegment(Segment segment) {
        // Only DXS segments are checked; any other segment passes without a check.
        if ("DXS".equals(segment.getId())) {
            // Requiring six elements first lets the checks below index elements 1 and 5 without
            // going out of bounds.
            if (segment.getElementCount() < 6) {
                throw new ParseException(1102, "Invalid segment: Missing elements in DXS or DXS too short.");
            }
            // Only values longer than the definition's maximum are rejected here; elements without
            // a definition are skipped.
            for (int i = 0; i < segment.getElementCount(); i++) {
                Element elem = segment.getElement(i);
                ElementDefinition elemDef = elem.getDefinition();
                if (elemDef != null) {
                    String value = elem.getValue();
                    if (value.length() > elemDef.getMaxLength()) {
                        String message = "Value for field " + elemDef.getName() + " has length (" + value.length() + ") outside of range [" + elemDef.getMinLength() + "," + elemDef.getMaxLength() + "]." ;
                        throw new ParseException(1099, message);
                    }
                }
            }
            // DXS02 must be exactly "DX", and DXS06 must be "P" or "T".
            if (!segment.getElement(1).getValue().equals("DX")) {
                throw new ParseException(1106, "DXS02 should be 'DX'.");
            }

            String indicator = segment.getElement(5).getValue();
            if (!indicator.equals("P") && !indicator.equals("T")) {
                throw new ParseException(1107, "DXS06 should be 'P' or 'T'.");
            }
        }
    }

    @Override
    public boolean isVersionSupported() {
        // An empty version counts as unsupported; otherwise the parsed version must be at least
        // 402.
        String format = getVersion();

        if (StringUtils.isEmpty(format)) {
            return false;
        }

        return SegmentUtils.parseVersion(format) >= 402;
    }

    @Override
    public Segment parseSegment(SegmentReader segmentReader, String segmentTag) throws ParseException {
        // The tag text must begin with DXS. Its fourth character becomes the element separator and
        // its last character the segment terminator, so "DXS*...~" gives '*' and '~'.
        if (!segmentTag.startsWith("DXS"))
            throw new ParseException(1003, "Did not find DXS segment");

        char elementSeparator = segmentTag.charAt(3);
        DelimiterSet delimiters = new DelimiterSet();
        char segmentTerminator = segmentTag.charAt(segmentTag.length() - 1);
        delimiters.setReleaseCharacter(getReleaseCharacter());
        delimiters.setElementSeparator(elementSeparator);
        delimiters.setSegmentTerminator(segmentTerminator);

        delimiters.setComponentSeparator('\0');
        delimiters.setRepetitionSeparator('\0');
        SegmentDefinition segmentDefinition = getDefinition("DXS");
        // The parser is shared, so clearing it first drops the state left by the previous parse
        // before the new delimiters and definition are set.
        segmentParser.clear();
        segmentParser.setDelimiters(delimiters);
        segmentParser.setDefinition(segmentDefinition);

        segmentParser.parse(segmentReader, segmentTag);
        segmentParser.finish();
        Segment segment = segmentParser.getSegment();

        // The version comes from DXS03 (index 2); a trailing "UCS" and one "0" before it are
        // stripped.
        if (segment.getElementCount() > 2) {
            // For example, "4020UCS" becomes "4020" and then "402". A value without the UCS suffix
            // leaves the previously stored version unchanged.
            String version = segment.getElement(2).getValue();
            if (version.endsWith("UCS")) {
                version = version.substring(0, version.length() - "UCS".length());
                if (version.endsWith("0")) {
                    version = version.substring(0, version.length() - 1);
                }
                setVersion(version);
            }
        }

        // Hands the delimiters found in this tag to applyDelimiters before returning the segment.
        applyDelimiters(delimiters);
        return segment;
    }

    @Override
    public SegmentDefinition getDefinition(String segmentId) {
        // Only DXS and DXE have definitions; any other id gives null.
        if ("DXS".equals(segmentId)) {
            return dxsDefinition;
        } else if ("DXE".equals(segmentId)) {
            return dxeDefinition;
        }
        return null;
    }

    @Override
    public String getPrefix() {
        return "";
    }

    @Override
    public void attachDefinition(Segment segment) {
        // The DXS definition is attached whatever the segment's id is.
        segment.setDefinition(getDefinition("DXS"));
    }

    @Override
    public void finishSegment(Segment segment) {
    }

    @Override
    public void swapFirstElements(Segment localSegment, Segment remoteSegment, int min) {
        // After the base swap, values 0 and 1 of the remote segment are also exchanged.
        super.swapFirstElements(localSegment, remoteSegment, min);
        String temp = remoteSegment.getValue(0);
        remoteSegment.setValue(0, remoteSegment.getValue(1));
        remoteSegment.setValue(1, temp);
    }

    @Override
    public void initSegment(SegmentHeader header, String segmentTag, Segment segment) {
        // Without a header the id defaults to "ST"; in both cases value 0 receives the tag.
        if (header != null) {
            segment.setId(header.getValue(0));
        } else {
            segment.setId("ST");
        }
        segment.setValue(0, segmentTag);
    }

    @Override
    public void checkControlNumber(Segment segment) {
        // Header segments need value 3 as their control number and trailer segments need value 1;
        // other segments are not checked.
        if (isHeaderSegment(segment.getId())) {
            if (!segment.hasValue(3)) {
                throw SegmentUtils.missingElementError(segment.getLocation(), "Control Number");
            }
        } else if (isTrailerSegment(segment.getId())) {
            if (!segment.hasValue(1)) {
                throw SegmentUtils.missingElementError(segment.getLocation(), "Control Number");
            }
        }
    }

    private void defineSegment(String segmentTag, SegmentDefinition segmentDefinition) {
        segmentDefinition.setTag(segmentTag);
        segmentDefinition.setName(segmentTag);

        // Each call passes the tag, type code, minimum and maximum length, repeat flag and name,
        // in that order, on to SegmentDefinition.addElement.
        if (SegmentUtils.isSegment(segmentTag, "DXS")) {
            addElement(segmentDefinition, "DXS01", 3, 1, 10, false, "Communications ID");
            addElement(segmentDefinition, "DXS02", 1, 2, 2, false, "Functional Identifier Code");
            addElement(segmentDefinition, "DXS03", 3, 1, 12, false, "Version/Release/Industry Identifier Code");
            addElement(segmentDefinition, "DXS04", 0, 1, 5, false, "Transmission Control Number");
            addElement(segmentDefinition, "DXS05", 3, 1, 10, true, "Communications ID");
            addElement(segmentDefinition, "DXS06", 1, 1, 1, true, "Test Indicator");
        } else if (SegmentUtils.isSegment(segmentTag, "DXE")) {
            addElement(segmentDefinition, "DXE01", 4, 1, 5, false, "Transmission Control Number");
            addElement(segmentDefinition, "DXE02", 4, 1, 6, false, "Number of Transaction Sets Included");
        }
    }

    private void addElement(SegmentDefinition segmentDefinition, String elementTag, int elementType, int minLength, int maxLength, boolean repeats, String name) {
        segmentDefinition.addElement(elementTag, elementType, minLength, maxLength, repeats, name);
    }

    private void initTags() {
        // Six slots: DXS first and DXE last, with ST and SE between them and two empty slots.
        envelopeTags = new String[]{"DXS", "", "ST", "SE", "", "DXE"};
    }

    private void initDefinitions() {
        // Clearing first means each definition holds only the elements defineSegment adds below.
        dxsDefinition.clear();
        dxeDefinition.clear();
        defineSegment("DXS", dxsDefinition);
        defineSegment("DXE", dxeDefinition);
    }
}
