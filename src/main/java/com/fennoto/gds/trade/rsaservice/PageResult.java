/*
 * Parses one response body into a type string, a mark byte, column names and a flat list of cell
 * values, all read as GBK zero-terminated strings, and rebuilds rows on demand. Each parse starts
 * from reset, so one instance can be reused. getRow slices the flat value list by colCount into
 * one TradePacket per row.
 */
package com.fennoto.gds.trade.rsaservice;

import com.fennoto.common.common.util.NumberUtils;

import java.util.Vector;

public class PageResult {
    private String type;
    private byte mark;

    private String[] colNames;
    private Vector values;
    private int colCount = 0;
    private int rowCount = 0;
    private final String charset = "gbk";
    private int pageNum;

    public PageResult() {
        reset();
    }

    /**
     * 解析应答数据包：包头、类型、数据标示、列名及数据值
     *
     * @return 数据无效时返回null
     */
    public PageResult parse(byte[] data) {
        reset();
        // 完整的应答信息的长度不能小于5
        if (data == null || data.length<=4){
        	return null;
        }
        
        //NOTE 包头
        NumberUtils.bytesToIntLE(data, 0, 4);
        // The type string starts after the 4-byte header and runs to the first zero byte; pos is
        // left on that terminator.
        int pos = 4;
        for (; pos < data.length; pos++) {
            if (data[pos] == 0) {
                break;
            }
        }
        // 未找到结束符时位置归零
        if (pos >= data.length) {
            pos = 0;
        }
        this.setType(NumberUtils.readCString(data, 4, pos, charset));
        //NOTE 包体        
        pos++;
        // After the type terminator come one mark byte, then a 4-byte little-endian column count.
        this.setMark(TradePacket.subBytes(data, pos, 1)[0]);                     //NOTE 数据标示         
        pos++;
        int colNum = NumberUtils.bytesToIntLE(data, pos, 4);         //列数
        pos += 4;

        // Column names and values are read from this copy, which drops the final byte of data;
        // offsets below are relative to its start.
        byte[] datacolname = TradePacket.subBytes(data, pos, (data.length - pos - 1));
        int startIndex = 0;
        // startIndex advances past each zero-terminated name; an empty name is skipped, so
        // colCount can end up lower than colNum.
        for (int i = 0; i < colNum; i++) {
            String valstr = "";
            for (int endIndex = startIndex; endIndex < datacolname.length; endIndex++) {
                if (datacolname[endIndex] == 0) {
                    valstr = NumberUtils.readCString(datacolname, startIndex, endIndex, charset);
                    startIndex = endIndex + 1;
                    break;
                }
            }
            if (!"".equals(valstr)) {
                this.addColName(valstr);
            }
        }
        // pos moves on, but values are read by offset into datacolname, skipping the 4 bytes after
        // the names: with names a and b, startIndex is 4 and values start at offset 8.
        pos += startIndex;
        // 读取并跳过4字节
        NumberUtils.bytesToIntLE(data, pos, 4);
        pos += 4;

        //NOTE数据值
        for (int i = startIndex + 4, startPos = startIndex + 4; i < datacolname.length; i++) {
            if (datacolname[i] == 0) {
                String v = "";
                v = NumberUtils.readCString(datacolname, startPos, i, charset);
                // Empty cells are stored as the text null so each cell keeps its slot in values
                // and row slicing stays aligned.
                if (v == null || "".equals(v)) {
                    v = "null";
                }
                startPos = i + 1;
                this.addValue(v);
            }
        }
        return this;
    }

    public String getType() {
        return this.type;
    }                        //NOTE 接口类型
    public void setType(String type) {
        this.type = type;
    }                  //NOTE 接口类型

    public void setMark(byte mark) {
        this.mark = mark;
    }
    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public Boolean addColName(String colname) {
        if (colname==null || "".equals(colname)){
            throw new NullPointerException("colname is not null!");
        }
        // colNames is sized 50 in reset, which caps the number of columns.
        this.colNames[colCount] = colname;
        colCount++;
        return true;
    }

    public int getColCount() {
        return colCount;
    }

    /**
     * Row i takes values i*colCount through i*colCount+colCount-1; with 3 columns, row 1 reads
     * values 3, 4 and 5, stopping early if the list runs out.
     */
    public TradePacket getRow(int i) {
        if (i < 0) {
            throw new NullPointerException("index < 0 ! ");
        }
        TradePacket resp = new TradePacket();
        resp.reset();
        resp.setType(type);
        resp.setMark(mark);
        for (int j = 0; j < colCount; j++) {
            if (j + i * colCount >= values.size()) {
                break;
            }
            resp.addProp(colNames[j], (String) values.get(j + i * colCount));
        }
        return resp;
    }

    public int getRowCount() {
        return rowCount;
    }

    public Boolean addValue(String val) {
        if (val == null) {
            val = "";
        }
        // rowCount counts cells, not rows, since each value is placed at position rowCount.
        values.add(rowCount, val);
        rowCount++;
        return true;
      
    }

    public void reset() {
        type = "";
        mark = 0;
        colNames = new String[50];
        values = new Vector();
        colCount = 0;
        rowCount = 0;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("pagenum:" + pageNum + "\n");
        sb.append("type:" + type + "\n");
        sb.append("mark:" + mark + "\n");
        sb.append("cols:");
        for (int i = 0; i < colCount; i++) {
            sb.append(colNames[i] + "\t");
        }
        sb.append("\n");
        sb.append("vals:");
        // Rows are cells divided by columns; a trailing partial row is not printed.
        int rowNum = colCount == 0 ? 0 : rowCount / colCount;
        for (int i = 0; i < rowNum; i++) {
            for (int j = 0; j < colCount; j++) {
                sb.append(((String) values.get(j + i * colCount)) + "\t");
            }
            sb.append("\n");
        }
        String result = sb.toString();
        return result;
    }
}
