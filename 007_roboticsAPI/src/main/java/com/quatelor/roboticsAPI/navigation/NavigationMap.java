package com.quatelor.roboticsAPI.navigation;

import com.quatelor.roboticsAPI.helperTools.NavigationCommon;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class holding a public API for the individual maps and all possible operations
 * and queries with/on them.
 * 
 */
public final class NavigationMap
{
    private final static Logger LOG = LoggerFactory.getLogger(NavigationMap.class);
    
    private final Integer _mapId;
    
    /**
     * Final helper class for holding all the relevant map cell data.
     */
    public final static class MapCell
    {
        private int _i    = 0;
        private int _j    = 0;

        /**
         * Creates a map cell
         * 
         * @param ci column number
         * @param cj row number
         */
        public MapCell(int ci, int cj)
        {
            set(ci, cj);
        }

        /**
         * Sets a new map cell position.
         * 
         * @param ci new column number
         * @param cj new row number
         */
        public void set(int ci, int cj)
        {
            _i = ci;
            _j = cj;
        }

        /**
         * Returns the column number.
         * 
         * @return column number
         */
        public int getI()
        {
            return _i;
        }

        /**
         * Returns the row number.
         * 
         * @return row number
         */
        public int getJ()
        {
            return _j;
        }
    }

    /**
     * Helper class describing given point in 2D coordinates.
     */
    public final static class MapPoint
    {
        private double _x = 0.0;
        private double _y = 0.0;

        /**
         * Creates new instance of map point.
         * @param px the x coordinate of the point
         * @param py the y coordinate of the point
         */
        public MapPoint(double px, double py)
        {
            set(px, py);
        }

        /**
         * Sets the new coordinates of the map point.
         * @param px new x coordinate of the point
         * @param py new y coordinate of the point
         */
        public void set(double px, double py)
        {
            _x = px;
            _y = py;
        }
        
        /**
         * Gets the current x coordinate of the map point.
         * @return current x coordinate of the map point
         */
        public double getX()
        {
            return _x;
        }
        
        /**
         * Gets the current y coordinate of the map point.
         * @return current y coordinate of the map point
         */
        public double getY()
        {
            return _y;
        }
    }

    private int _i          = 0;
    private int _j          = 0;
    private double _resolution = 0.0;
    private double _offsetX = 0.0;
    private double _offsetY = 0.0;

    private double _cells[][];

    private NavigationMap(Integer mapId)
    {
        _mapId = mapId;
    }

    /**
     * Creates new map instance and returns a map which is initialised with the given data.
     * 
     * @param string
     *            map grid as string
     * @param mapId
     *            map id
     */
    public static NavigationMap createMap(String string, Integer mapId)
    {
        NavigationMap map = new NavigationMap(mapId);

        StringReader sr = new StringReader(string);
        BufferedReader br = new BufferedReader(sr);

        String tag = null;
        try
        {
            // goto GRIDMAP tag
            for (tag = br.readLine(); null != tag && tag.compareTo("#GRIDMAP") != 0; tag = br.readLine())
            {
            }
            if (null == tag)
                throw new IllegalArgumentException("Error interpreting map data. No #GRIDMAP tag found!");

            // get size
            tag = br.readLine();
            if (tag == null) {
                throw new IllegalArgumentException("readLine returned NULL");
            }

            if (!tag.startsWith("#SIZE"))
                throw new IllegalArgumentException("Error interpreting map data. No #SIZE tag found!");

            String split[] = tag.split(" ");
            if (split.length != 3)
                throw new IllegalArgumentException("Error interpreting map data. Wrong number of #SIZE parameters!");
            map.setSize(Integer.parseInt(split[1]), Integer.parseInt(split[2]));

            // get resolution
            tag = br.readLine();
            if (tag == null) {
                throw new IllegalArgumentException("readLine returned NULL");
            }

            if (!tag.startsWith("#RESOLUTION"))
                throw new IllegalArgumentException("Error interpreting map data. No #RESOLUTION tag found!");

            split = tag.split(" ");
            if (split.length != 2)
                throw new IllegalArgumentException("Error interpreting map data. Wrong number of #RESOLUTION parameters!");
            map.setResolution(Double.parseDouble(split[1]));

            // get offset
            tag = br.readLine();
            if (tag == null) {
                throw new IllegalArgumentException("readLine returned NULL");
            }

            if (!tag.startsWith("#OFFSET"))
                throw new IllegalArgumentException("Error interpreting map data. No #OFFSET tag found!");

            split = tag.split(" ");
            if (split.length != 3)
                throw new IllegalArgumentException("Error interpreting map data. Wrong number of #OFFSET parameters!");
            map.setOffset(Double.parseDouble(split[1]), Double.parseDouble(split[2]));

            // get grid data
            tag = br.readLine();
            if (tag == null) {
                throw new IllegalArgumentException("readLine returned NULL");
            }

            if (!tag.startsWith("#CELLDATA_START"))
                throw new IllegalArgumentException("Error interpreting map data. No #CELLDATA_START tag found!");

            // rows are stored top-down, so fill the grid starting at the last row
            int rowCnt = map._j - 1;
            int i = 0;

            tag = br.readLine();
            for (; null != tag && tag.compareTo("#CELLDATA_END") != 0; tag = br.readLine())
            {
                split = tag.split(" ");
                if (split.length != map._i)
                    throw new IllegalArgumentException(
                            "Error interpreting map data. The number of columns differs from the size of the map!");

                for (i = 0; i < split.length; i++)
                {
                    map._cells[i][rowCnt] = Double.parseDouble(split[i]);
                }
                rowCnt--;
            }
            if (null == tag)
                throw new IllegalArgumentException("Error interpreting map data. No #CELLDATA_END tag found!");
        }
        catch (IOException ex)
        {
            LOG.error(ex.getMessage(), ex);
            return null;
        }

        return map;
    }

    public Integer getMapId()
    {
        return _mapId;
    }

    public double getResolution()
    {
        return _resolution;
    }

    /**
     * Transfers given coordinates in the world to the coordinates of the grid map.
     * 
     * @param x
     *            x coordinate of the point in the world coordinate system
     * @param y
     *            y coordinate of the point in the world coordinate system
     * @return map coordinates of the given point
     */
    public MapCell world2map(double x, double y)
    {
        int i = (int) NavigationCommon.lrint((x - _offsetX) / _resolution);
        int j = (int) NavigationCommon.lrint((y - _offsetY) / _resolution);
        return new MapCell(i, j);
    }

    /**
     * Transfers given point in the world to the coordinates of the grid map.
     * 
     * @param point
     *            point in the world coordinate system
     * @return map coordinates of the given point
     */
    public MapCell wold2map(MapPoint point)
    {
        return world2map(point.getX(), point.getY());
    }

    /**
     * Transfers given map position to the point in the world coordinate system.
     * 
     * @param i
     *            column index of the map
     * @param j
     *            row index of the map
     * @return point in the world coordinate system
     */
    public MapPoint map2world(int i, int j)
    {
        double x = _offsetX + (_resolution * i);
        double y = _offsetY + (_resolution * j);

        return new MapPoint(x, y);
    }

    /**
     * Transfers given map cell to the point in the world coordinate system.
     * 
     * @param cell
     *            map cell
     * @return point in the world coordinate system
     */
    public MapPoint map2world(MapCell cell)
    {
        return map2world(cell.getI(), cell.getJ());
    }

    /**
     * Checks if the given map coordinate is inside the map.
     * 
     * @param i
     *            column index of the map
     * @param j
     *            row index of the grid map
     * @return true is inside, false otherwise
     */
    public boolean isInside(int i, int j)
    {
        return !(i < 0 || j < 0 || i >= _i || j >= _j);
    }

    /**
     * Sets the new offsets of the map.
     * 
     * @param offsetX
     *            the new x offset of the map.
     * @param offsetY
     *            the new y offset of the map.
     */
    private void setOffset(double offsetX, double offsetY)
    {
        _offsetX = offsetX;
        _offsetY = offsetY;
    }

    /**
     * Retrieves the offset of the x coordinate.
     * 
     * @return The x offset of the map.
     */
    public double getOffsetX()
    {
        return _offsetX;
    }

    /**
     * Retrieves the offset of the y coordinate.
     * 
     * @return The y offset of the map.
     */
    public double getOffsetY()
    {
        return _offsetY;
    }

    /**
     * Sets the resolution of the map.
     * 
     * @param resolution
     *            the new resolution of the map.
     */
    private void setResolution(double resolution)
    {
        if (resolution <= 0)
            throw new IllegalArgumentException("Illegal map resolution.");

        _resolution = resolution;
    }

    /**
     * Sets the dimension of the map.
     * 
     * @param width
     *            the number of map cells of the x axis
     * @param height
     *            the number of map cells of the y axis
     */
    private void setSize(int width, int height)
    {
        if (width <= 0 || height <= 0)
            throw new IllegalArgumentException("Illegal map size.");

        _i = width;
        _j = height;

        _cells = new double[_i][_j];
    }

    /**
     * Gets the width of the map.
     * 
     * @return The number of map cells on the x axis.
     */
    public int getWidth()
    {
        return _i;
    }

    /**
     * Gets the height of the map.
     * 
     * @return The number of map cells on the y axis.
     */
    public int getHeight()
    {
        return _j;
    }

    private short getGrayScaleValue(int i, int j)
    {
        if (_cells[i][j] < 0 || _cells[i][j] > 1)
            return 127; // unknown space

        return (short) (255 - 255 * _cells[i][j]);
    }

    /**
     * Gets the raw png data of the map.
     * 
     * @return a byte array containing the data in PNG format.
     */
    public byte[] getImageByteArray()
    {
        BufferedImage bImage = new BufferedImage(_i, _j, BufferedImage.TYPE_BYTE_GRAY);
        WritableRaster raster = bImage.getRaster();

        for (int j = 0, ij = 0; j < _j; ij++, j++)
            for (int i = 0; i < _i; i++)
                raster.setSample(i, _j - 1 - j, 0, getGrayScaleValue(i, ij));

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try
        {
            ImageIO.write(bImage, "PNG", byteArrayOutputStream);
        }
        catch (IOException e)
        {
            LOG.error(e.getMessage(), e);
        }
        byte[] ret = byteArrayOutputStream.toByteArray();

        return ret;
    }

}
